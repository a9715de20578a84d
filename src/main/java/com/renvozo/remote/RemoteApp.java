/*
 * Holds a single process-wide RemoteApp built from RemoteOptions and hands out its components
 * through get. The initialize methods create the instance once under instanceLock, switching to
 * the application context, and getInstance throws IllegalStateException until one of them has run.
 * The constructor registers four lazily built components, so none of them is created until it is
 * first requested. After creation, ensureInitialized runs onInitialized at once or, while the user
 * is still locked, waits for the unlock broadcast through UnlockReceiver and tries again.
 */
package com.renvozo.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvozo.remote.abt.component.AbtClient;
import com.renvozo.remote.analytics.RemoteManager;
import com.renvozo.remote.common.concurrent.ThreadPools;
import com.renvozo.remote.common.util.ProcessNameReader;
import com.renvozo.remote.common.util.UserUnlockChecker;
import com.renvozo.remote.config.RemoteConfigComponent;
import com.renvozo.remote.function.ValueSupplier;
import com.renvozo.remote.preferences.PreferenceHolderProvider;
import com.renvozo.remote.support.LazyProvider;
import com.renvozo.remote.support.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 创建一个 Remote 实例
 * <p>
 * 通过 RemoteApp#getInstance() 获取 RemoteApp 的实例
 */
public final class RemoteApp {

    /**
     * Guards creation of instance and the unlock callback. It is taken again, re-entrantly, when
     * initialize(Context) delegates to initialize(Context, RemoteOptions).
     */
    private static final Object instanceLock = new Object();
    private static RemoteApp instance;

    private final Context                       context;
    private final RemoteOptions                 options;
    /**
     * Keyed by component class; each value is a LazyProvider, so a component is built on its first
     * get and reused after that.
     */
    private final Map<Class<?>, ValueSupplier<?>> components;

    /**
     * 自定义 Executor
     * 简单抽象了 Handler 的 post 方法
     */
    private static final Executor executor = new MainThreadExecutor();

    protected RemoteApp(Context context, RemoteOptions options) {

        this.components = new HashMap<>(3);
        this.context = Preconditions.checkNotNull(context);
        this.options = Preconditions.checkNotNull(options);

        ValueSupplier<PreferenceHolderProvider> preferenceHolderSupplier =
                new LazyProvider<>(new ValueSupplier<PreferenceHolderProvider>() {
                    @Override
                    public PreferenceHolderProvider get() {
                        return new PreferenceHolderProvider(context);
                    }
                });

        ValueSupplier<RemoteManager> remoteManagerSupplier =
                new LazyProvider<>(new ValueSupplier<RemoteManager>() {
                    @Override
                    public RemoteManager get() {
                        return new RemoteManager(context, ThreadPools.getExecutor());
                    }
                });

        ValueSupplier<AbtClient> abtClientSupplier =
                new LazyProvider<>(new ValueSupplier<AbtClient>() {
                    @Override
                    public AbtClient get() {
                        return new AbtClient(context, remoteManagerSupplier.get().getPropertyProvider());
                    }
                });

        // The suppliers call one another: AbtClient asks for RemoteManager, and
        // RemoteConfigComponent asks for the preference holder, AbtClient and RemoteManager.
        // Because each supplier is lazy and cached, they all receive the same instances.
        ValueSupplier<RemoteConfigComponent> remoteConfigSupplier =
                new LazyProvider<>(new ValueSupplier<RemoteConfigComponent>() {
                    @Override
                    public RemoteConfigComponent get() {
                        return new RemoteConfigComponent(
                                context,
                                RemoteApp.this,
                                preferenceHolderSupplier.get().getInstance(),
                                abtClientSupplier.get().getValue("frc"),
                                remoteManagerSupplier.get().getPropertyProvider(),
                                remoteManagerSupplier.get().getBridge());
                    }
                });

        components.put(PreferenceHolderProvider.class, preferenceHolderSupplier);
        components.put(AbtClient.class, abtClientSupplier);
        components.put(RemoteManager.class, remoteManagerSupplier);
        components.put(RemoteConfigComponent.class, remoteConfigSupplier);
    }

    /**
     * 获取当前 {@link RemoteApp} 实例
     *
     * @return 当前 {@link RemoteApp}
     */
    public static RemoteApp getInstance() {
        // The locked re-check only builds the error message with the process name; this method
        // never creates the instance.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    throw new IllegalStateException("RemoteApp 尚未初始化，当前进程： "
                            + ProcessNameReader.getProcessName()
                            + ". 请确保已经正确调用了 RemoteApp.initializeApp(Context) .");
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 RemoteApp 实例
     *
     * @param context application context
     * @return 初始化后的 RemoteApp
     */
    public static RemoteApp initialize(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    // Options come from the app's string resources. When they are missing, the
                    // method returns null and leaves instance unset, so getInstance keeps
                    // throwing.
                    RemoteOptions options = RemoteOptions.fromContext(context);
                    if (options == null) {
                        Log.w("RemoteApp", "RemoteApp failed to initialize because no default options were found.");
                        return null;
                    }
                    // The nested call takes the same lock again, which Java allows for the thread
                    // already holding it, and it also runs ensureInitialized.
                    instance = initialize(context, options);
                }
            }
        }
        return instance;
    }

    public static RemoteApp initialize(Context context, RemoteOptions options) {
        // The application context is stored when one exists, so the singleton keeps the
        // application-wide context rather than the caller's context, such as an Activity.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        if (instance == null) {
            synchronized (instanceLock) {
                // If an instance already exists, the given options are ignored and the existing
                // instance is returned.
                if (instance == null) {
                    Preconditions.checkNotNull(context, "Application context cannot be null.");
                    instance = new RemoteApp(context, options);
                }
            }
        }
        // Runs on every call, even when the instance already existed, so a call made after the
        // user unlocks can finish a deferred initialization.
        instance.ensureInitialized();
        return instance;
    }

    private void ensureInitialized() {
        // In direct-boot mode, before the user unlocks, initialization waits for the
        // ACTION_USER_UNLOCKED broadcast.
        if (!UserUnlockChecker.isUserUnlocked(context)) {
            // user unlocked 通知，解决直接启动状态下用户解锁问题
            UnlockReceiver.register(context);
        } else {
            onInitialized();
        }
    }

    private void onInitialized() {
    }

    /**
     * 获取组件
     *
     * @param clazz class
     * @param <T>   标记 class 以支持泛型
     * @return 组件实例
     */
    public <T> T get(Class<T> clazz) {
        // The unchecked cast relies on the map pairing each class with a supplier of that type. A
        // class not registered in the constructor gets null from the map, which leads to a
        // NullPointerException.
        return (T) components.get(clazz).get();
    }

    /**
     * 获取构造该 RemoteApp 实例的 {@link RemoteOptions}
     *
     * @return RemoteOptions
     */
    public RemoteOptions getOptions() {
        return options;
    }

    private static class MainThreadExecutor implements Executor {

        /**
         * Created when the class loads; every posted command runs on the main thread's looper.
         */
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    }

    /**
     * 该类监听 {@link android.content.Intent#ACTION_USER_UNLOCKED} 事件
     * <p>
     * 单进程单实例注册
     */
    private static class UnlockReceiver extends BroadcastReceiver {

        /**
         * Set only once through compareAndSet and never cleared, so at most one receiver is ever
         * registered in the process, even if register runs concurrently.
         */
        private static AtomicReference<UnlockReceiver> pendingReceiver = new AtomicReference<>();

        private final Context context;

        public UnlockReceiver(Context context) {
            this.context = context;
        }

        /**
         * 注册 Unlock Receiver
         *
         * @param context context
         */
        private static void register(Context context) {
            if (pendingReceiver.get() == null) {
                UnlockReceiver newReceiver = new UnlockReceiver(context);
                if (pendingReceiver.compareAndSet(null, newReceiver)) {
                    context.registerReceiver(newReceiver, new IntentFilter(Intent.ACTION_USER_UNLOCKED));
                }
            }
        }

        /**
         * 取消注册
         */
        public void unregister() {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (instance != null) {
                synchronized (instanceLock) {
                    if (instance != null) {
                        // ensureInitialized checks the unlock state again; if the user is still
                        // locked, register does nothing because pendingReceiver is already set.
                        instance.ensureInitialized();
                    }
                }
            }
            // The receiver unregisters after the first broadcast, whether or not an instance
            // exists.
            unregister();
        }
    }
}
