// Plain stand-in for the NetEase NIM UIKit (with the app's fork additions): the message list and
// input of a chat. It shows the session's messages kept by the NIM SDK as text rows and those that
// arrive while it is open; a tap on a peer's message reaches the app's SessionEventListener as an
// avatar tap. What the user types is sent through the SDK once the IMChatCheckInter
// hook (when one is set) answers hasChatNumber.
package com.netease.nim.uikit.business.session.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.ChatCheckListener;
import com.netease.nim.uikit.api.IMChatCheckInter;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MessageFragment extends Fragment {
    private int containerId;
    private IMChatCheckInter chatCheckInter;
    private String hintText;
    private boolean inputEnabled = true;

    private ScrollView scrollView;
    private LinearLayout messageList;
    private EditText input;
    private Button sendButton;

    private final Observer<List<IMMessage>> incoming = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                if (messageList != null && message.getSessionType() == sessionType()
                        && TextUtils.equals(message.getSessionId(), account())) {
                    addRow(message);
                }
            }
        }
    };

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setChatCheckInter(IMChatCheckInter chatCheckInter) {
        this.chatCheckInter = chatCheckInter;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        if (input != null) {
            input.setHint(hintText);
        }
    }

    public void setupInput(boolean enabled) {
        this.inputEnabled = enabled;
        if (input != null) {
            input.setEnabled(enabled);
            sendButton.setEnabled(enabled);
        }
    }

    /** Sends the message through the SDK and shows it; true once handed to the SDK. */
    public boolean sendMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        if (messageList != null) {
            addRow(message);
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates a plain scrolling list with one text box and a send button, whereas the UIKit's
        // fragment builds a recycler-based message list and an input panel with emoji, voice and
        // more-action buttons.
        View view = inflater.inflate(R.layout.nim_message_fragment, container, false);
        scrollView = (ScrollView) view.findViewById(R.id.nim_message_scroll);
        messageList = (LinearLayout) view.findViewById(R.id.nim_message_list);
        input = (EditText) view.findViewById(R.id.nim_message_input);
        sendButton = (Button) view.findViewById(R.id.nim_message_send);
        if (hintText != null) {
            input.setHint(hintText);
        }
        setupInput(inputEnabled);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClicked();
            }
        });
        for (IMMessage message : NIMClient.getService(MsgService.class).getSessionMessages(account(), sessionType())) {
            addRow(message);
        }
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
        scrollView = null;
        messageList = null;
        input = null;
        sendButton = null;
    }

    private String account() {
        return getArguments() == null ? null : getArguments().getString("account");
    }

    private SessionTypeEnum sessionType() {
        Object type = getArguments() == null ? null : getArguments().getSerializable("type");
        return type == null ? SessionTypeEnum.P2P : (SessionTypeEnum) type;
    }

    private void onSendClicked() {
        final String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (chatCheckInter == null) {
            sendText(text);
            return;
        }
        chatCheckInter.checkChatNumber(new ChatCheckListener() {
            @Override
            public void onException() {
            }

            @Override
            public void noChatNumber() {
            }

            @Override
            public void hasChatNumber(int number) {
                sendText(text);
            }
        });
    }

    private void sendText(String text) {
        if (input != null) {
            input.setText("");
        }
        sendMessage(MessageBuilder.createTextMessage(account(), sessionType(), text));
    }

    /**
     * The peer's messages sit on the left, the user's own on the right; failed ones are marked. A
     * tap on a peer's message stands for a tap on their avatar.
     */
    private void addRow(final IMMessage message) {
        // Every message, custom ones included, becomes one text row from getContent, whereas the
        // UIKit draws each through the view holder registered for its attachment type, so
        // registrations have no effect on this list.
        TextView row = new TextView(getActivity());
        String content = message.getContent() == null ? "" : message.getContent();
        if (message.getStatus() == MsgStatusEnum.fail) {
            content = content + getString(R.string.nim_message_not_sent);
        }
        row.setText(content);
        row.setTextColor(getResources().getColor(R.color.nim_text_dark));
        boolean fromPeer = TextUtils.equals(message.getFromAccount(), account());
        row.setGravity(fromPeer ? Gravity.START : Gravity.END);
        if (fromPeer) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionEventListener listener = NimUIKitImpl.getSessionListener();
                    if (listener != null) {
                        listener.onAvatarClicked(getActivity(), message);
                    }
                }
            });
        }
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        messageList.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null) {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        });
    }
}
