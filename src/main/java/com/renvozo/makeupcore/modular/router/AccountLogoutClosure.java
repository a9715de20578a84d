package com.renvozo.makeupcore.modular.router;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for UserCenterModuleRouter.accountLogout: replays the captured method, target, arguments and join point.
 */
public class AccountLogoutClosure extends AroundClosure {

    public AccountLogoutClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object[] state = this.state;
        return UserCenterModuleRouter.reflectInvoke10((Method) state[0], state[1], (Object[]) state[2], (JoinPoint) state[3]);
    }
}
