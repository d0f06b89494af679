// Plain stand-in for the NetEase NIM UIKit (with the app's fork additions): the message list and
// input of a chat. Messages are shown as text rows. What the user types is sent only after the
// IMChatCheckInter hook answers hasChatNumber; with no IM connection here it is shown marked as
// not sent.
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
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment {
    private int containerId;
    private IMChatCheckInter chatCheckInter;
    private String hintText;
    private boolean inputEnabled = true;
    private final List<IMMessage> messages = new ArrayList<>();

    private ScrollView scrollView;
    private LinearLayout messageList;
    private EditText input;
    private Button sendButton;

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

    /** Adds the message to the list; returns true once it is shown or queued for the view. */
    public boolean sendMessage(IMMessage message) {
        messages.add(message);
        if (messageList != null) {
            addRow(message);
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_message_fragment, container, false);
        scrollView = (ScrollView) view.findViewById(R.id.nim_message_scroll);
        messageList = (LinearLayout) view.findViewById(R.id.nim_message_list);
        input = (EditText) view.findViewById(R.id.nim_message_input);
        sendButton = (Button) view.findViewById(R.id.nim_message_send);
        if (hintText != null) {
            input.setHint(hintText);
        }
        input.setEnabled(inputEnabled);
        sendButton.setEnabled(inputEnabled);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClicked();
            }
        });
        for (IMMessage message : messages) {
            addRow(message);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scrollView = null;
        messageList = null;
        input = null;
        sendButton = null;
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
        Bundle arguments = getArguments();
        String account = arguments == null ? null : arguments.getString("account");
        SessionTypeEnum type = arguments == null ? null : (SessionTypeEnum) arguments.getSerializable("type");
        IMMessage message = MessageBuilder.createTextMessage(account, type == null ? SessionTypeEnum.P2P : type, text);
        // There is no IM connection to deliver it.
        message.setStatus(MsgStatusEnum.fail);
        if (input != null) {
            input.setText("");
        }
        sendMessage(message);
    }

    private void addRow(IMMessage message) {
        TextView row = new TextView(getActivity());
        String content = message.getContent() == null ? "" : message.getContent();
        // The user's own undelivered text sits on the right; the app's tips are centred.
        boolean unsent = message.getStatus() == MsgStatusEnum.fail;
        if (unsent) {
            content = content + getString(R.string.nim_message_not_sent);
        }
        row.setText(content);
        row.setTextColor(getResources().getColor(R.color.nim_text_dark));
        row.setGravity(unsent ? Gravity.END : Gravity.CENTER_HORIZONTAL);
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
