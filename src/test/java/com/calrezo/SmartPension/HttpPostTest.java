/*
 * Checks two ways of calling HttpManage against BackendServer: post() with a ResultCallback, and
 * the typed request methods with a JsonCallback. Answers from both kinds of callback become
 * strings in the shared answers list. Each call waits with waitUntil until a new entry appears, so
 * requests run one after another and each reply sits at a known index. The data field keeps the
 * parsed body of the latest success, which lets a later request reuse the login's access token.
 */
package com.calrezo.SmartPension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.JsonCallback;
import com.calrezo.datacome.base64.Base64;
import com.calrezo.mode.Code;
import com.calrezo.standin.BackendServer;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class HttpPostTest extends AppTest {

    private static final String LOGIN = "/api-auth/living/user/login";

    /**
     * Builds the login JSON body with the password Base64-encoded; a wrong password still gives
     * well-formed JSON.
     */
    private static String login(String password) {
        return "{\"username\":\"" + BackendServer.PHONE + "\",\"password\":\"" + Base64.encode(password) + "\"}";
    }

    private final List<String> answers = new ArrayList<>();
    private Map<String, String> data;
    /**
     * Success adds "code msg" and stores the data map, while errors add "error code msg". A single
     * string comparison therefore checks both the kind of outcome and its text.
     */
    private final HttpManage.ResultCallback<Code<Map<String, String>>> callback = new HttpManage.ResultCallback<Code<Map<String, String>>>() {
        @Override
        public void onSuccess(int code, Code<Map<String, String>> response) {
            data = response.data;
            answers.add(code + " " + response.msg);
        }

        @Override
        public void onError(HttpManage.Error error) {
            answers.add("error " + error.getCode() + " " + error.getMsg());
        }
    };

    /** HttpManage.post with the test's ResultCallback; the answer it got. */
    private String post(String path, String body, Map<String, String> headers) {
        // Recording the size before the call works for any number of earlier answers: the first
        // entry past that index is this call's reply.
        int before = answers.size();
        HttpManage.getInstance().post(HttpManage.host + path, body, callback, headers);
        waitUntil(() -> answers.size() > before);
        return answers.get(before);
    }

    @Test
    public void postHandsTheCodeAndTheParsedBodyOrTheErrorToTheResultCallback() {
        assertEquals("200 成功", post(LOGIN, login(BackendServer.PASSWORD), new HashMap<>()));
        // the caller's headers go with the request: this path needs the token
        Map<String, String> auth = Collections.singletonMap("Authorization", "bearer " + data.get("access_token"));
        assertEquals("200 成功", post("/api-auth/living/user/app/getAuthCode", "{}", auth));
        assertNotNull(data.get("authorizationCode"));
        // the stand-in answers a body that is not JSON with {"error":{"code":400,"msg":...}}
        assertEquals("error 400 请求体不是合法的JSON", post(LOGIN, "not json", auth));
        // For an unknown path only the status is checked; the message after "error 404 " is not
        // fixed.
        assertTrue(post("/api-none", "{}", auth).startsWith("error 404 "));
    }

    @Test
    public void jsonCallbackGivesTheDataOfCode200AndTheMessageOfAnotherCode() throws Exception {
        JsonCallback<Code<Map<String, String>>> jsonCallback = new JsonCallback<Code<Map<String, String>>>() {
            @Override
            public void onSuccess(Response<Code<Map<String, String>>> response) {
                // On a successful login, token_type in the data is "bearer".
                answers.add(response.body().data.get("token_type"));
            }

            @Override
            public void onError(Response<Code<Map<String, String>>> response) {
                // For a non-200 code the error carries an exception whose message joins the code
                // and the msg, as the expected "错误代码：400，错误信息：..." text shows.
                answers.add(response.getException().getMessage());
            }
        };
        HttpManage.getInstance().authorizeLogin(new JSONObject(login(BackendServer.PASSWORD)), jsonCallback);
        waitUntil(() -> answers.size() == 1);
        HttpManage.getInstance().authorizeLogin(new JSONObject(login("wrong")), jsonCallback);
        waitUntil(() -> answers.size() == 2);
        // a Code<Void> reply is read as a SimpleResponse and handed on as it is, for the caller to check
        HttpManage.getInstance().getPhoneCode("", new JsonCallback<Code<Void>>() {
            @Override
            public void onSuccess(Response<Code<Void>> response) {
                answers.add(response.body().code + " " + response.body().msg);
            }
        });
        waitUntil(() -> answers.size() == 3);
        // The order is fixed because each waitUntil above waits for exactly one more answer before
        // the next request is sent.
        assertEquals(Arrays.asList("bearer", "错误代码：400，错误信息：用户名或密码错误", "400 手机号不能为空"), answers);
    }
}
