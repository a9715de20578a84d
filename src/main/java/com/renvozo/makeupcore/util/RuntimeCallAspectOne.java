/*
 * Closure whose state array holds a Runtime at index 0, a command string at 1 and a JoinPoint at
 * 2. When run, it passes them to MakeupDeviceUtils.execCommand and ignores run's own arguments.
 * The state order must match these indexes, or the casts fail.
 */
package com.renvozo.makeupcore.util;

import java.io.IOException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 环绕通知闭包：以目标 Runtime、命令字符串和连接点调用织入的方法体
 */
public class RuntimeCallAspectOne extends AroundClosure {

	public RuntimeCallAspectOne(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) throws IOException {
		Object[] state = this.state;
		return MakeupDeviceUtils.execCommand((Runtime) state[0], (String) state[1], (JoinPoint) state[2]);
	}
}
