/*
 * Keeps a synchronized list of the 15 most recently accepted tokens; addIfAbsent returns true only
 * when a non-empty token was not already held and has now been appended.
 */
package com.renvozo.pushkit;

import android.text.TextUtils;

import java.util.LinkedList;

public class DedupCache
{
  private LinkedList<String> recentTokens = new LinkedList();
  
  public synchronized boolean addIfAbsent(String token)
  {
    if (TextUtils.isEmpty(token)) {
      return false;
    }
    if (this.recentTokens.contains(token)) {
      return false;
    }
    this.recentTokens.add(token);
    // keep only the 15 most recent entries
    if (this.recentTokens.size() > 15) {
      // Index 0 holds the oldest entry because add appends at the tail, so this drops the oldest
      // token once a 16th arrives.
      this.recentTokens.remove(0);
    }
    return true;
  }
}
