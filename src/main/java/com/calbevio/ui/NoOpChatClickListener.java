/*
 * Does nothing when clicked; ChatListFragment sets it on its root view so taps stop at that view.
 */
package com.calbevio.ui;

import android.view.View;

public final class NoOpChatClickListener implements View.OnClickListener
{
  final ChatListFragment owner;
  
  NoOpChatClickListener(ChatListFragment chatListFragment)
  {
    this.owner = chatListFragment;
  }
  
  @Override
  public final void onClick(View view) {}
}
