// Stand-in for Huawei HMS's com.huawei.hms.support.api.push.HuaweiPush (HMS push 2.x), which no
// registry serves. There is no push service here: a token request gives this install a token of
// its own (kept in the stand-in's preferences) and hands it to the app's PushReceiver by the token
// broadcast, as HMS does; a push-state query answers by the push-state broadcast. Only the members
// the app calls.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

public final class HuaweiPush {
    public static final String PUSH_API = "HuaweiPush.API";

    private HuaweiPush() {
    }

    public static final class HuaweiPushApi {
        private HuaweiPushApi() {
        }

        public static PendingResult<TokenResult> getToken(final HuaweiApiClient client) {
            return new PendingResult<TokenResult>() {
                @Override
                public TokenResult await() {
                    if (!ready(client)) return new TokenResult(TokenResult.NOT_CONNECTED);
                    Context context = client.getContext();
                    SharedPreferences sp = context.getSharedPreferences("hms_push_standin", Context.MODE_PRIVATE);
                    String token = sp.getString("token", null);
                    if (token == null) {
                        token = UUID.randomUUID().toString().replace("-", "");
                        sp.edit().putString("token", token).commit();
                    }
                    context.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(context.getPackageName())
                            .putExtra(PushReceiver.EXTRA_TOKEN, token));
                    return new TokenResult(TokenResult.SUCCESS);
                }
            };
        }

        public static void getPushState(HuaweiApiClient client) {
            Context context = client.getContext();
            context.sendBroadcast(new Intent(PushReceiver.ACTION_PUSH_STATE).setPackage(context.getPackageName())
                    .putExtra(PushReceiver.EXTRA_PUSH_STATE, ready(client)));
        }

        private static boolean ready(HuaweiApiClient client) {
            return client != null && client.isConnected() && client.hasApi(PUSH_API);
        }
    }
}
