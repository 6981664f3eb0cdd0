/*
 * Registers one broadcast receiver per Context for the app's message-received action and, when
 * that broadcast arrives, opens PushDialogActivity with its message text. A static WeakHashMap
 * records which Context owns which receiver. registerMessageReceiver adds an entry and registers
 * the receiver, and unregisterMessageReceiver removes the entry and unregisters it. Calls must
 * therefore be paired for the same Context.
 */
package draberia.jpyinglian.com.littlerocket_cus.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.WeakHashMap;

import draberia.jpyinglian.com.littlerocket_cus.activity.PushDialogActivity;

/**
 * Holds one receiver per screen, so unregistering one screen's leaves the others' registered.
 */
public class BoardCastUtils {
    public static final String MESSAGE_RECEIVED_ACTION =
            "draberia.jpyinglian.com.littlerocket_cus.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Weak keys let an entry disappear once its Context is no longer referenced elsewhere; lookups
     * match keys with the Context's equals.
     */
    private static WeakHashMap<Context, MessageReceiver> mReceivers = new WeakHashMap<Context, MessageReceiver>();

    public static class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this app's own action is handled; any other intent delivered here is ignored.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                Intent intent1 = new Intent(context, PushDialogActivity.class);
                // Starting an activity from a receiver's Context, which need not be an Activity,
                // requires the new-task flag.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra(KEY_MESSAGE, messge);
                context.startActivity(intent1);
            }
        }
    }

    private void setCostomMsg(String msg) {
    }

    public static void registerMessageReceiver(Context context) {
        // a screen resumed again without a stop keeps its one registration
        if (mReceivers.containsKey(context)) {
            return;
        }
        MessageReceiver mMessageReceiver = new MessageReceiver();
        mReceivers.put(context, mMessageReceiver);
        IntentFilter filter = new IntentFilter();
        // Priority only changes the order among receivers of an ordered broadcast.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the receiver is registered as not exported, so only broadcasts from
            // this app reach it.
            context.registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mMessageReceiver, filter);
        }
    }

    public static void unregisterMessageReceiver(Context context) {
        // Expects an earlier registerMessageReceiver with this Context; removing the entry lets a
        // later register for the same Context go through again.
        context.unregisterReceiver(mReceivers.remove(context));
    }
}
