/*
 * Opens a chat with the contact through the dialog's openChat when the chat button is tapped.
 */
package com.calbevio.components;

import android.view.View;

import org.json.JSONException;

final class ChatClickListener implements View.OnClickListener {
    final CallOptionsDialog dialog;

    ChatClickListener(CallOptionsDialog callOptionsDialog) {
        this.dialog = callOptionsDialog;
    }

    @Override
    public final void onClick(View view) {
       
       // All four keys must be present. If any is missing, getString throws and the tap is
       // silently ignored.
       try {
          String chatAdsUserName = this.dialog.contactInfo.getString("ch");
          String chatMail = this.dialog.contactInfo.getString("e");
          String adsToken = this.dialog.contactInfo.getString("token");
          String adsTitle = this.dialog.contactInfo.getString("title");
          this.dialog.openChat(chatAdsUserName, chatMail, adsToken, adsTitle);
       } catch (JSONException ex){ /*ignore*/}
    }
}
