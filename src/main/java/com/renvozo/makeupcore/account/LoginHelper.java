package com.renvozo.makeupcore.account;

import com.renvozo.makeupcore.modular.router.UserCenterModuleRouter;

public class LoginHelper {

    public static boolean isLoggedIn() {
        return UserCenterModuleRouter.accountIsSessionValid();
    }
}
