/*
 * Around-closure that reads a Runtime, a command and a JoinPoint from state slots 0 to 2 and
 * passes them to OsUtil.execCommandProcess, which wraps the exec in a second around-advice.
 */
package com.renvozo.pushkit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExecProcessAdvice
  extends AroundClosure
{
  public ExecProcessAdvice(Object[] closureState)
  {
    super(closureState);
  }
  
  @Override
  public Object run(Object[] args)
  {
    Object[] state=this.state;
    return OsUtil.execCommandProcess((Runtime)state[0], (String)state[1],
            (JoinPoint) state[2]);
  }
}
