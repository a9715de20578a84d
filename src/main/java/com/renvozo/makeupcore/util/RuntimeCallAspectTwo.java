package com.renvozo.makeupcore.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 环绕通知闭包：以目标 Runtime、命令字符串和连接点调用织入的方法体
 */
public class RuntimeCallAspectTwo extends AroundClosure {

	public RuntimeCallAspectTwo(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Same state layout as RuntimeCallAspectOne, but calls execAdvised, which declares
		// no IOException; args are ignored.
		return MakeupDeviceUtils.execAdvised((Runtime) state[0], (String) state[1], (JoinPoint) state[2]);
	}
}
