/*
 * AspectJ around-closure whose run reads a Runtime, a command string and a JoinPoint from state
 * slots 0 to 2 and passes them to OsUtil.execCommand, which calls Runtime.exec.
 */
package com.renvozo.pushkit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.io.IOException;

public class ExecCommandAdvice
  extends AroundClosure
{
  public ExecCommandAdvice(Object[] closureState)
  {
    super(closureState);
  }
  
  @Override
  public Object run(Object[] args)
    throws IOException
  {
    Object[] state=this.state;
    return OsUtil.execCommand((Runtime)state[0], (String) state[1],
            (JoinPoint) state[2]);
  }
}
