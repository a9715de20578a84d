/*
 * Around-closure whose run reads a Method, its target, its argument array and a JoinPoint from
 * state slots 0 to 3 and forwards them to OsUtil.invokeMethodNoThrow, which performs
 * Method.invoke; the args passed to run are ignored.
 */
package com.renvozo.pushkit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NoThrowInvokeAdvice
  extends AroundClosure
{
  public NoThrowInvokeAdvice(Object[] closureState)
  {
    super(closureState);
  }
  
  @Override
  public Object run(Object[] args)
    throws IllegalAccessException, InvocationTargetException
  {
    Object[] state=this.state;
    return OsUtil.invokeMethodNoThrow((Method)state[0], state[1],
            (Object[])state[2],
            (JoinPoint) state[3]);
  }
}
