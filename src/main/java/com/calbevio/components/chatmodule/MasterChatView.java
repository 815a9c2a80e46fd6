/*
 * Activity for one XMPP chat about an ad, identified by a token. onCreate builds the views and
 * emoji popup, opens the history and chat list tables, and starts a connection on a worker thread
 * behind a wait dialog; setConnection then registers listeners for incoming messages and receipts.
 * sendDataFunc sends the typed text, stores it in both tables and refreshes the list, while
 * MessagePacketListener stores incoming messages and posts a refresh through onRecieveNewMessage.
 * onPause disconnects and starts ChatModuleService, and onResume reconnects an existing
 * connection. The small listener classes in this package hold the activity and work on its
 * package-visible fields.
 */
package com.calbevio.components.chatmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrivo.UI.widget.dialog.DialogCallback;
import com.welrivo.UI.widget.dialog.WaitDialog;
import com.welrivo.network.NetworkUtils;
import com.welrivo.utils.string.StringUtils;
import com.welrivo.utils.calendar.CalendarUtils;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.components.chatmodule.conversation.ChatLog;
import com.calbevio.components.chatmodule.conversation.ConversationAdapter;
import com.calbevio.components.chatmodule.database.ChatHistoryTable;
import com.calbevio.components.chatmodule.database.ChatListItem;
import com.calbevio.components.chatmodule.database.ChatMessage;
import com.calbevio.components.chatmodule.database.ChatsListTable;
import com.calbevio.components.chatmodule.xmpp.extensions.ReceiptManager;
import com.calbevio.components.chatmodule.services.ChatModuleService;
import com.calbevio.components.emojicon.EmojiconEditText;
import com.calbevio.components.emojicon.EmojiconPopup;
import com.calbevio.json.AppUtils;

import java.util.Calendar;
import java.util.Vector;

import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

public class MasterChatView extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Connection settings; service is also the domain appended to bare user names to form JIDs.
     */
    public static String host = "server.chat.example";
    public static String service = "server.chat.example";
    public static String port = "5222";
    /**
     * Own chat user name, loaded from the ejabbed_username preference in initView; it goes into
     * each outgoing message's subject.
     */
    public static String ejabberdUsername = "";
    public static String ejabberdPassword = "";

    EditText chatConversation;

	/**
	 * History rows of the open conversation, requeried after each send and receive; onItemClick
	 * reads the tapped row from it by position.
	 */
	Vector messageDataItems;

    /**
     * Peer JID. initView rebuilds it from the CHAT_ADs_USERNAME extra, so a missing extra gives
     * "null@" plus the service and an empty one gives "@" plus the service; sendDataFunc checks
     * for both.
     */
    String toEjabberdUsername = "user2" + "@" + service;
	
	/**
	 * Ad token for this chat, from the token extra or else the saved preference; it filters the
	 * history.
	 */
	String token;

	private String adsName;

	ConversationAdapter conversationListAdapter;

	ChatHistoryTable chatHistoryController;

	ChatsListTable chatListController;

	protected XMPPConnection connection;

	ImageView send;
	
	ImageView emojiButton;
	EmojiconPopup popup;

    ListView conversationList;

    private float textSizeDiferent;
    /**
     * Reply target, set by MessagePacketListener or loaded lazily in sendDataFunc.
     */
    protected String userChatFrom;

    /**
     * Shown while the first connection is made and closed through dismissDialog.
     */
    WaitDialog waitDialog;
	String to_username = "user2";

    private View.OnClickListener sendPacketListener = new SendClickListener(this);
    private View.OnClickListener emojiListener = new EmojiButtonClickListener(this);

    private TextWatcher watcher = new SendButtonStateWatcher(this);


    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId){
        iconToBeChanged.setImageResource(drawableResourceId);
    }


    private void initConnection() {
        // Only the first connection is made here; the network work runs on a new thread because it
        // can't run on the UI thread.
        if(connection == null) {
            waitDialog.show();
            Thread initConnectionThread = new Thread(new ConnectTask(this));
            initConnectionThread.start();
        }
	}

	private void initDB() {
        chatHistoryController = ChatHistoryTable.getInstance(this);
        chatListController = ChatsListTable.getInstance(this);
	}

	private void initHeader() {
		TextView name = (TextView) findViewById(R.id.chat1);
		name.setText(adsName);


		findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.menu).setOnClickListener(new MenuClickListener(this));

	}

	private void initView() {

		textSizeDiferent = UiUtils.getScreenScale(this);

		conversationList = (ListView) findViewById(R.id.chatList);
		conversationList.setOnItemClickListener(this);

		send = (ImageView) findViewById(R.id.send);



        chatConversation = (EmojiconEditText)findViewById(R.id.chatEditText);


        emojiButton = (ImageView) findViewById(R.id.emoji_btn);




		chatConversation.addTextChangedListener(watcher);

		
		// The soft keyboard stays hidden when the screen opens; the emoji button opens it on
		// demand.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        send.setOnClickListener(sendPacketListener);
        emojiButton.setOnClickListener(emojiListener);

		String chatToken = getIntent().getStringExtra("CHAT_ADs_USERNAME");
        toEjabberdUsername = chatToken + "@" + service;
        to_username = chatToken;

		token = getIntent().getStringExtra("token");
		if (token == null) {
			token = UiUtils.getPreference(this, "token");
		}
        ejabberdUsername = UiUtils.getPreference(this, "ejabbed_username");


		conversationListAdapter = new ConversationAdapter(this, ChatHistoryTable.getInstance(this), token);
		conversationList.setAdapter(conversationListAdapter);

        popup = new EmojiconPopup(findViewById(R.id.rootView), this);

        popup.init();

        prepareEmojiconsPopup(popup);
		// Font size is screen scale times 27, e.g. a scale of 1.5 gives 40.5.
		float scale = textSizeDiferent*27;
		UiUtils.applyFont((ViewGroup) findViewById(R.id.rootView), UiUtils.getTypeface(this), scale);
	}

    private void prepareEmojiconsPopup(EmojiconPopup popup){
        popup.setOnDismissListener(new EmojiPopupDismissListener(this));
        popup.setListener(new EmojiPopupCloseListener(this,popup));
        popup.setListener(new EmojiSelectListener(this));
        popup.setListener(new BackspaceKeyListener(this));
    }


    /**
     * Callback for the chat page menu, handed to ChatPageMenuDialog by MenuClickListener.
     */
    IONSelectMenu onSelectMenu = new SelectMenuListener(this);

	private DialogCallback cancelClick = new DismissDialogListener(this);
	private DialogCallback okClick = new SendContactListener(this);
	DialogCallback cancelBlockClick = new CloseDialogListener(this);
	DialogCallback okBlockClick = new BlockUserListener(this);

    public interface IONSelectMenu {
        public void onSelectBlockMenu();
        public void onSelectRequestContactMenu(String message);
    }

	/**
	 * Sends message, or the input box's text when message is empty, to the peer and records it. A
	 * non-empty text with no live connection shows an error and keeps the text; otherwise the box
	 * is cleared, the message sent, saved in history as type "1" and in the chat list, and the
	 * shown conversation is requeried and scrolled to its end.
	 */
	final void sendDataFunc(String message) {

	    String rawString = message;
        if(rawString.length()==0){
            rawString = chatConversation.getText().toString();
        }
		String chatToken = getIntent().getStringExtra("token");

		if(chatToken==null){
			chatToken = UiUtils.getPreference(MasterChatView.this, "token");
		}

        // Only a notice: sending goes on even when the token is one of the user's own ads.
        if(AppUtils.isMyAd(this,chatToken)){
            AppUtils.sendMessageBroadcast(this,getString(R.string.you_are_chatting_with_yourself));
        }

		if (rawString.length() != 0) {
			// Without a live connection nothing is sent or stored, and the text stays in the box.
			// onResume connects a paused connection again, and Smack a dropped one, off this thread.
			if (connection == null || !connection.isConnected()) {
				AppUtils.showToast(getString(R.string.network_error_try_again), this);
				return;
			}
			chatConversation.setText("");

            if(userChatFrom == null){
                userChatFrom = getIntent().getStringExtra("USER_CHAT_FROM");
                if(userChatFrom == null){
                    userChatFrom = UiUtils.getPreference(this,"USER_CHAT_FROM");
                }
            }

            // No peer extra: reply to the last sender, adding the domain if needed, so "abc"
            // becomes "abc@" plus the service.
            if(toEjabberdUsername.startsWith("null@")){
                if(!userChatFrom.contains("@")){
                    userChatFrom += "@"+service;
                }

                toEjabberdUsername = userChatFrom;
            }

            // An empty peer extra left only "@" and the domain, so the ejabbed_username extra is
            // used instead.
            if(toEjabberdUsername.startsWith("@")){

                toEjabberdUsername = getIntent().getStringExtra("ejabbed_username") ;
            }

			final Message msg = new Message(toEjabberdUsername, Message.Type.chat);
			// Html.fromHtml turns markup and entities into plain text for the body; the packet id
			// carries the ad token and the subject the own user name, which MessagePacketListener
			// reads back as token and mobile.
			msg.setBody(Html.fromHtml(rawString).toString());
			msg.setSubject(ejabberdUsername);
			msg.setPacketID(chatToken);
			msg.setThread(adsName);

			// A connection lost since the check above sends nothing, and nothing is stored.
			try {
				connection.sendPacket(msg);
			} catch (NotConnectedException e) {
				AppUtils.showToast(getString(R.string.network_error_try_again), this);
				return;
			}

			// Hour 9 and minute 5 give "9:5" before formatTime.
			int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
			String time = currentHour + ":" + currentMinute;
			time = StringUtils.formatTime(time);
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.body = rawString.trim();
			chatMessage.time = time;
			chatMessage.id = msg.hashCode();
			chatMessage.to = toEjabberdUsername;
			chatMessage.from = ejabberdUsername;
            // Type "1" marks a sent message; received ones are "2".
            chatMessage.type = "1";
			chatMessage.date = CalendarUtils.today().toString();
			chatMessage.token = chatToken;
            chatMessage.mobile = ejabberdUsername;

			chatHistoryController.insertAndGetId(chatMessage);


			ChatListItem chatListItem = new ChatListItem();
			chatListItem.to = toEjabberdUsername;
			// The list row names the other party (the tabs show its number and reply to it), as for
			// an incoming message, and stays in "my posts" when the token is one of my ads.
			chatListItem.from = toEjabberdUsername;
			chatListItem.lastMessage = rawString.trim();
			chatListItem.dateTime = chatMessage.date+"-"+time;
			chatListItem.mobile = toEjabberdUsername.split("@")[0];
			chatListItem.token = chatToken;
            chatListItem.flag = AppUtils.isMyAd(this, chatToken) ? "1" : "0";



            chatListController.insertAndGetId(chatListItem);


			final DeliveryReceiptManager deliveryReceiptManager = DeliveryReceiptManager.getInstanceFor(connection);
			// Turns on automatic replies to delivery-receipt requests on this connection; it is
			// set again on every send.
			deliveryReceiptManager.setAutoReceiptsEnabled(true);


			// quotes are doubled so the token stays inside the SQL literal
			messageDataItems = new ChatHistoryTable(this).queryWhere(
					"token LIKE '" + String.valueOf(chatToken).replace("'", "''") + "'");

			conversationListAdapter.filterByToken(chatToken);
			conversationListAdapter.notifyDataSetChanged();

			conversationList.setSelection(conversationListAdapter.getCount() - 1);
		}
	}

    /**
     * Can be called from any thread; the dialog and views change only on the UI thread.
     */
    protected void dismissDialog(final boolean keyboard) {
        this.runOnUiThread(new DismissDialogRunnable(this,keyboard));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Disconnecting is network work, so it runs on a new thread while the activity finishes.
        Thread disconnectThread = new Thread(new DisconnectRunnable(this));
        disconnectThread.start();
        finish();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_chat);

        // Order matters: initConnection shows waitDialog, initView sets token, used by the history
        // query below, and initHeader shows adsName, so it runs after adsName is resolved.
        waitDialog = new WaitDialog(this);
        initDB();
        initView();
        adsName = getIntent().getStringExtra("ADs_NAME");
        if (adsName == null || adsName.length()==0) {
            adsName = UiUtils.getPreference(this, "ADs_NAME");
        }
        initHeader();
        initConnection();
        messageDataItems = new ChatHistoryTable(this).queryWhere(
                "token LIKE '" + String.valueOf(token).replace("'", "''") + "'");
    }


    @Override
    public void onItemClick(AdapterView<?> adapterParent, View view, int position,long id) {

		ChatMessage currentChatItem = (ChatMessage) messageDataItems.get(position);


		// Only a received (type "2") contact request opens the dialog; okClick and cancelClick
		// handle the answer.
		if(currentChatItem.body.equals("REQUEST_CONTACT") && currentChatItem.type.equals("2")){

			AppUtils.createDialog(this, getString(R.string.request_call_dialog_message), getString(R.string.request_call_dialog_header), okClick, cancelClick).show();
		}
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The connection object is kept, so onResume can reconnect it; ChatModuleService is
        // started only when a network is up.
        try {
            if(connection != null)
                connection.disconnect();
        } catch (NotConnectedException e) {
            ChatLog.log(e.toString());
        }
        if(NetworkUtils.isConnected(this)) {
            Intent chatModuleIntent = new Intent(this, ChatModuleService.class);
            startService(chatModuleIntent);
        }
    }

    /**
     * Called on the listener's thread; the list refresh is posted to the UI thread.
     */
    protected void onRecieveNewMessage(final String token) {
        this.runOnUiThread(new NewMessageRunnable(this,token));
    }

    /**
     * Does nothing before the first connection exists. Otherwise it reconnects on a worker thread;
     * the listeners that setConnection registered stay on the connection.
     */
    @Override
    protected  void onResume() {
        super.onResume();
		if(connection != null) {
			new Thread(new ReconnectRunnable(this)).start();
		}
    }

    /**
     * Stores the connection and, for a non-null one, registers MessagePacketListener for chat-type
     * messages only and ReadReceiptListener on its ReceiptManager; null just clears the field,
     * after which onResume does not reconnect.
     */
    public void setConnection(XMPPConnection connection) {
        this.connection = connection;
        if (connection != null) {

            MessageTypeFilter chatFilter = new MessageTypeFilter(Message.Type.chat);


            connection.addPacketListener(new MessagePacketListener(this), chatFilter);

            ReceiptManager.getInstance(connection).addListener(new ReadReceiptListener(this));

        }
    }
}
