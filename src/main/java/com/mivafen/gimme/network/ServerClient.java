/*
 * Sends one request per call to a backend chosen by a numeric command code and reports the outcome
 * to a ResponseListener. request holds this instance's lock while execute does its work and
 * responseToCode runs. execute picks the URL, builds a query GET, a plain multipart POST or a
 * JSON-in-multipart POST, runs it on a fresh HttpClient and reads the body as text. responseToCode
 * then reads the response field that execute left behind. Codes above 100 go to the API server or
 * a given base URL, and codes 1, 2 and 3 go to fixed push, translation and status URLs. Exceptions
 * become result codes through exceptionToCode, and the listener runs on the calling thread.
 */
package com.mivafen.gimme.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.TokenStorage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerClient {

    /**
     * Used to check whether the app is debuggable and to delete the stored auth token on HTTP 401.
     */
    private Context context;
    /**
     * May be null, in which case notifyListener drops the outcome.
     */
    private ResponseListener listener;

    /**
     * Scratch state for one request. execute assigns all three fields and responseToCode reads
     * response afterwards, so request calls both while holding this instance's lock.
     */
    private HttpClient httpClient = null;
    private HttpResponse response = null;
    private String url = null;

    public ServerClient(Context context, ResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Maps a failure to a result code by matching the exception's message text and its simple
     * class name. The class tests use exact simple names, so a subclass with another name, such as
     * SSLHandshakeException, matches none of them.
     */
    private int exceptionToCode(int commandCode, Exception e) {

        // 3 is returned when no rule below matches, for example an unlisted class with a null
        // message.
        int resultCode = 3;

        String exceptionStr = e.getMessage();
        String exceptionClass = e.getClass().getSimpleName();

        // TextUtils.isEmpty treats a null message as empty, so exceptions without a message skip
        // these message tests and only the class tests below apply.
        if (!TextUtils.isEmpty(exceptionStr)) {
            if (exceptionClass.equals("SocketTimeoutException")) {
                resultCode = 2;
            } else if (exceptionStr.equals("Not Defined Protocol")) {
                resultCode = 4;
            } else if (exceptionStr.contains("Connection timed out")) {
                resultCode = 9;
            } else if (exceptionStr.contains("No peer certificate")) {
                resultCode = 12;
            }
        }

        // These class tests run after the message tests and override them. An IOException whose
        // message contains "Connection timed out" gets 9 above, then 2 here. So 9 and 12 survive
        // only for classes not listed, for example an SSLPeerUnverifiedException whose message
        // contains "No peer certificate" ends at 12.
        if (exceptionClass.equals("JSONException")) {
            resultCode = 5;
        } else if (exceptionClass.equals("ConnectTimeoutException")
                || exceptionClass.equals("SocketTimeoutException")
                || exceptionClass.equals("ClientProtocolException")
                || exceptionClass.equals("IOException")) {
            resultCode = 2;
        } else if (exceptionClass.equals("FileNotFoundException")) {
            resultCode = 8;
        } else if (exceptionClass.equals("SocketException")
                || exceptionClass.equals("UnknownHostException")
                || exceptionClass.equals("HttpHostConnectException")
                || exceptionClass.equals("ConnectException")) {
            resultCode = 2;
        }

        Log.e("ServerModule", "Exception class : " + exceptionClass
                + ", Exception str : " + exceptionStr);

        return resultCode;
    }

    /**
     * Turns the HTTP status, and for API commands the JSON body, into a result code. It reads the
     * response field that execute assigned, so it must run right after execute under the same
     * lock; rawResult is the body string execute returned.
     */
    private int responseToCode(int commandCode, Object rawResult) {

        int resultCode = 3;

        // A null body yields 3 without looking at the status.
        if (rawResult != null) {
            resultCode = response.getStatusLine().getStatusCode();
            // 200, 201 and 202 become 1. Any other status except 401 is returned as the raw status
            // number, for example 404 or 500.
            switch (resultCode) {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_CREATED:
            case HttpStatus.SC_ACCEPTED:
                resultCode = 1;
                break;
            case HttpStatus.SC_UNAUTHORIZED:
                // Clears the stored auth token through TokenStorage before reporting 11.
                TokenStorage.deleteAuthToken(context);
                resultCode = 11;
                break;
            default:
                // keep the HTTP status code
                break;
            }
            // API commands report their own result in the "code" field
            if (commandCode > 100 && resultCode == 1) {
                // A body that is not a JSON object leaves codeString empty, and optString also
                // returns an empty string when "code" is missing. Both cases end as 3 below even
                // though the HTTP status was a success.
                String codeString = "";
                try {
                    JSONObject jsonData = new JSONObject((String) rawResult);
                    codeString = jsonData.optString("code");
                } catch (JSONException e) {
                }
                // Only a success status reaches here. Each listed code string maps to its own
                // number from 11 to 35, and any non-empty code not listed keeps the result at 1.
                // ERROR_INVALID_AUTH_TOKEN gives the same 11 as HTTP 401 but does not delete the
                // stored token.
                if (TextUtils.isEmpty(codeString)) {
                    resultCode = 3;
                } else if (codeString.equals("ERROR_INVALID_AUTH_TOKEN")) {
                    resultCode = 11;
                } else if (codeString.equals("ERROR_AUTH_TOKEN_EXPIRED")) {
                    resultCode = 21;
                } else if (codeString.equals("ERROR_USERINFO_MISMATCHED")) {
                    resultCode = 15;
                } else if (codeString.equals("ERROR_UNDEFINED_PROTOCOL")) {
                    resultCode = 14;
                } else if (codeString.equals("ERROR_INVALID_ACCOUNT")) {
                    resultCode = 16;
                } else if (codeString.equals("ERROR_DB_QUERY")) {
                    resultCode = 17;
                } else if (codeString.equals("ERROR_USER_ALREADY_EXISTS")) {
                    resultCode = 18;
                } else if (codeString.equals("ERROR_INVALID_VALIDATION_SMS")) {
                    resultCode = 19;
                } else if (codeString.equals("ERROR_EXPRIED_TIME_SMS")) {
                    resultCode = 20;
                } else if (codeString.equals("ERROR_NOT_SENT_SMS")) {
                    resultCode = 22;
                } else if (codeString.equals("ERROR_INVALID_NICKNAME")) {
                    resultCode = 23;
                } else if (codeString.equals("ERROR_UPLOAD_FAIL")) {
                    resultCode = 24;
                } else if (codeString.equals("ERROR_NOT_FOUND")) {
                    resultCode = 25;
                } else if (codeString.equals("NOT_MATCHED_INFO")) {
                    resultCode = 26;
                } else if (codeString.equals("ERROR_DATA_NOT_FOUND")) {
                    resultCode = 27;
                } else if (codeString.equals("ERROR_LACK_OF_GOODS")) {
                    resultCode = 28;
                } else if (codeString.equals("ERROR_LACK_OF_GOLD")) {
                    resultCode = 29;
                } else if (codeString.equals("ERROR_DUPLICATION")) {
                    resultCode = 30;
                } else if (codeString.equals("ERROR_USER_DELETED")) {
                    resultCode = 31;
                } else if (codeString.equals("ERROR_TOO_MANY_MESSAGE")) {
                    resultCode = 32;
                } else if (codeString.equals("ERROR_PERMISSION_FAIL")) {
                    resultCode = 33;
                } else if (codeString.equals("ERROR_DATABASE_NOT_FOUND")) {
                    resultCode = 34;
                } else if (codeString.equals("ERROR_DB_DUPLICATED")) {
                    resultCode = 35;
                }
            }
        }

        return resultCode;
    }

    /**
     * Builds the object handed to the listener. The switch has only a default branch, so every
     * command's result is the raw body text.
     */
    private Object parseResult(int commandCode, int resultCode, Object rawResult,
            ArrayList<RequestParam> params) {
        Object result = null;

        // execute returns the body as a String or throws, so this cast holds.
        String rawString = (String) rawResult;

        switch (commandCode) {

        default:
            result = rawString;
            break;
        }

        return result;
    }

    /**
     * Maps an API command code to the name the server expects. An unlisted code gives an empty
     * string, which execute still sends as cmd or appends to a base URL. Codes 101 and 122 both
     * give set_user_regist.
     */
    private String getCommandName(int commandCode) {
        String command = "";
        switch (commandCode) {
        case 102:
            command = "get_static_data";
            break;
        case 103:
            command = "get_banner_list";
            break;
        case 116:
            command = "get_notice_list";
            break;
        case 104:
            command = "get_celebrity_list";
            break;
        case 114:
            command = "get_celebrity_top_list";
            break;
        case 107:
            command = "get_celebrity_rank";
            break;
        case 133:
            command = "get_celebrity_profile";
            break;
        case 147:
            command = "get_celebrity_profile_translate";
            break;
        case 117:
            command = "get_celebrity_message";
            break;
        case 138:
            command = "get_message_translate";
            break;
        case 108:
            command = "get_category_list";
            break;
        case 105:
            command = "get_celebrity_timeline_list";
            break;
        case 106:
            command = "get_favorite_celebrity_list";
            break;
        case 109:
            command = "set_favorite_celebrity_insert";
            break;
        case 110:
            command = "set_favorite_celebrity_delete";
            break;
        case 130:
            command = "set_favorite_celebrity_push";
            break;
        case 111:
            command = "get_static_info";
            break;
        case 118:
            command = "set_enquire_via_email";
            break;
        case 126:
            command = "get_mms_validation_key";
            break;
        case 119:
            command = "get_user_key";
            break;
        case 121:
            command = "get_user_sms_validation_number";
            break;
        case 120:
            command = "get_user_auth_token";
            break;
        case 101:
            command = "set_user_regist";
            break;
        case 122:
            command = "set_user_regist";
            break;
        case 123:
            command = "get_user_email_validation";
            break;
        case 124:
            command = "get_user_find_email";
            break;
        case 125:
            command = "get_user_find_password";
            break;
        case 127:
            command = "set_user_profile_modify";
            break;
        case 128:
            command = "get_user_profile";
            break;
        case 129:
            command = "set_user_profile_sms_modify";
            break;
        case 132:
            command = "set_user_password_change";
            break;
        case 131:
            command = "get_my_profile";
            break;
        case 137:
            command = "get_mybox_received_message";
            break;
        case 136:
            command = "get_mybox_sended_message";
            break;
        case 139:
            command = "set_user_listen_message";
            break;
        case 152:
            command = "get_goods_visible_local_list";
            break;
        case 158:
            command = "get_goods_visible_local_list_by_category";
            break;
        case 144:
            command = "get_goods_visible_list";
            break;
        case 157:
            command = "get_goods_visible_list_by_category";
            break;
        case 140:
            command = "get_goods_composer_visible_list";
            break;
        case 154:
            command = "get_goods_gold_list";
            break;
        case 134:
            command = "get_goods_invisible_composer_list";
            break;
        case 145:
            command = "get_goods_invisible_starshop_list";
            break;
        case 142:
            command = "get_purchased_invisible";
            break;
        case 143:
            command = "get_purchased_visible";
            break;
        case 148:
            command = "set_user_visit_log";
            break;
        case 141:
            command = "set_goods_purchase";
            break;
        case 146:
            command = "set_gold_purchase";
            break;
        case 135:
            command = "set_user_message_insert";
            break;
        case 112:
            command = "get_mms_images_list";
            break;
        case 115:
            command = "get_mms_phone_numbers";
            break;
        case 113:
            command = "get_celebrity_message_list_for_fan";
            break;
        case 149:
            command = "get_third_party_access_token";
            break;
        case 150:
            command = "get_third_party_app_list";
            break;
        case 151:
            command = "get_third_party_app_info";
            break;
        case 155:
            command = "get_banner_list_for_game";
            break;
        case 161:
            command = "get_public_key";
            break;
        case 162:
            command = "get_payment_key";
            break;
        case 163:
            command = "set_payment_key_validation";
            break;
        case 164:
            command = "get_shop_main_list";
            break;
        case 165:
            command = "get_shop_my_box";
            break;
        case 166:
            command = "get_shop_my_box_to_send";
            break;
        case 167:
            command = "get_total_search_list";
            break;
        case 168:
            command = "get_recommend_apps_list";
            break;
        case 169:
            command = "get_notice_popup_list";
            break;
        case 170:
            command = "get_itemshop_all_data";
            break;
        case 171:
            command = "get_itemshop_character";
            break;
        case 172:
            command = "set_user_deco_modify";
            break;
        case 173:
            command = "get_combine_mybox_sended_message";
            break;
        case 174:
            command = "get_combine_mybox_received_message";
            break;
        case 156:
            command = "get_goods_visible_china_list";
            break;
        case 160:
            command = "get_goods_visible_china_list_by_category";
            break;
        case 153:
            command = "get_goods_visible_ext_list";
            break;
        case 159:
            command = "get_goods_visible_ext_list_by_category";
            break;
        case 175:
            command = "get_reward_item_data";
            break;
        case 176:
            command = "set_give_reward_for_app_install";
            break;
        case 201:
            command = "get_community_room_list";
            break;
        case 202:
            command = "get_community_favorite_list";
            break;
        case 203:
            command = "set_community_create";
            break;
        case 204:
            command = "set_community_delete";
            break;
        case 205:
            command = "set_community_favorite_insert";
            break;
        case 206:
            command = "set_community_favorite_delete";
            break;
        case 207:
            command = "/SetMessageInsert";
            break;
        case 208:
            command = "/GetMessageList";
            break;
        case 209:
            command = "/GetMessageImageList";
            break;
        case 210:
            command = "/SetMessageDelete";
            break;
        case 211:
            command = "/SetMessageUpdate";
            break;
        case 212:
            command = "set_community_room_pw_check";
            break;
        case 213:
            command = "get_community_room_one";
            break;
        case 214:
            command = "get_user_detail_info";
            break;
        case 215:
            command = "set_community_update";
            break;
        }
        return command;
    }

    /**
     * Returns null, so every builder that execute passes commonParams to gets null in that slot
     * and adds nothing from it.
     */
    private ArrayList<RequestParam> buildCommonParams(Context context) {
        ArrayList<RequestParam> params = null;

        return params;
    }

    /**
     * Each entry of params becomes a request header with its value cast to String. A null list
     * leaves the GET with no extra headers.
     */
    private HttpUriRequest buildGetRequest(int commandCode, String url,
            ArrayList<RequestParam> params, ArrayList<RequestParam> commonParams) {
        HttpGet request = new HttpGet(url);

        if (params != null) {
            for (int i = 0; i < params.size(); ++i) {
                request.addHeader(params.get(i).name, (String) params.get(i).value);
            }
        }

        return request;
    }

    /**
     * Builds a new client for a single request. execute shuts its connection manager down in
     * finally, so the returned client cannot be used again afterwards.
     */
    private synchronized DefaultHttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();

        // Use HTTP/1.1 with UTF-8 charsets.
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setHttpElementCharset(params, "UTF-8");

        // Turns off the Expect: 100-continue handshake, so POST bodies are sent straight after the
        // headers instead of waiting for an interim response.
        params.setBooleanParameter("http.protocol.expect-continue", false);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // https uses the library's default SSLSocketFactory rather than TrustAllSocketFactory, so
        // certificate and host name checks follow that default.
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);

        DefaultHttpClient defaultHttpClient = new DefaultHttpClient(manager, params);
        // TokenHandler returns null as the user token, so pooled connections carry no user state.
        defaultHttpClient.setUserTokenHandler(new TokenHandler(this));

        // Set timeout
        HttpConnectionParams.setConnectionTimeout(defaultHttpClient.getParams(), 30000);
        HttpConnectionParams.setSoTimeout(defaultHttpClient.getParams(), 30000);

        return defaultHttpClient;

    }

    /**
     * Runs on the thread that called request.
     */
    private void notifyListener(int commandCode, int resultCode, Object result) {
        if (listener != null) {
            listener.onResponse(commandCode, resultCode, result);
        }
    }

    /**
     * Picks the URL and request builder from the command code, runs the request and returns the
     * whole body as a String whatever the HTTP status. It leaves url, httpClient and response
     * assigned for responseToCode. Any failure propagates to request after the stream is closed
     * and the client is shut down.
     */
    private synchronized Object execute(int commandCode, String baseUrl,
            ArrayList<RequestParam> params) throws Exception {

        Object result = null;

        HttpUriRequest request = null;

        InputStream in = null;
        StringBuffer sb = null;

        ArrayList<RequestParam> commonParams = buildCommonParams(context);
        // -Dgimme.server=http://127.0.0.1:PORT points every address below at a server on this machine
        String server = System.getProperty("gimme.server");

        // Codes above 100 are API commands, and codes 1, 2 and 3 each have their own fixed
        // endpoint.
        if (commandCode > 100) {
            // Debuggable builds use the plain-HTTP address and release builds use the HTTPS one.
            if (AppUtil.isDebuggable(context)) {
                url = "http://203.0.113.10:6001";
            } else {
                url = "https://api.example:6001";
            }
            // The gimme.server override replaces both addresses with server + "/api", but a
            // non-empty baseUrl still replaces the result in the else branch below.
            if (server != null) {
                url = server + "/api";
            }
            
            // A list is created when none is given so the cmd entry can be added. A list passed by
            // the caller is changed in place, so reusing it adds a second cmd entry; in the JSON
            // map built later, the last one wins.
            if (params == null) {
                params = new ArrayList<>();
            }

            // Without a base URL, the command name travels as the cmd field inside the _JSON_
            // part. With a base URL, it becomes part of the URL path and the params go out as
            // plain multipart parts.
            if (TextUtils.isEmpty(baseUrl)) {
                RequestParam param = new RequestParam();
                param.name = "cmd";
                param.value = getCommandName(commandCode);
                params.add(param);
                // commonParams goes in the params slot and the caller's list in the files slot, so
                // the caller's entries are sorted there into file parts or JSON fields.
                request = buildMultipartJsonRequest(commandCode, url, commonParams, params);
            } else {
                url = baseUrl + getCommandName(commandCode);
                request = buildPostRequest(commandCode, url, commonParams, params);
            }
        } else {
            // Push registration: the base ends with a slash so that getPushPath can be appended,
            // for example server + "/push/setUserRegist" with the override.
            if (commandCode == 1) {
                if (AppUtil.isDebuggable(context)) {
                    url = "http://203.0.113.20:8888/";
                } else {
                    url = "http://203.0.113.30:8888/";
                }
                if (server != null) {
                    url = server + "/";
                }

                url += getPushPath(commandCode);

                // getHttpMethod returns POST for code 1, so this call takes the buildPostRequest
                // branch.
                if (getHttpMethod(commandCode) == HttpMethod.GET) {
                    request = buildGetRequest(commandCode, url, commonParams, params);
                } else {
                    request = buildPostRequest(commandCode, url, commonParams, params);
                }
            } else if (commandCode == 2) {
                // The URL ends with "&" so buildGetQueryRequest can append its encoded pairs
                // directly; with the override it ends with "?" for the same reason.
                url = "https://www.googleapis.com/language/translate/v2?key=YOUR_API_KEY&";
                if (server != null) {
                    url = server + "/translate?";
                }
                request = buildGetQueryRequest(commandCode, url, params);
            } else if (commandCode == 3) {
                // Status check, sent as a POST whose parts come from params; with null params the
                // POST has no body.
                url = "http://status.example/manager/service/service_check.php?platform=Android";
                if (server != null) {
                    url = server + "/status";
                }
                request = buildPostRequest(commandCode, url, commonParams, params);
            }
        }

        // Init http client
        httpClient = createHttpClient();

        // Sending and reading sit inside try so that finally can close the stream and shut down
        // the client even when a step fails.
        try {
            // Process the request
            response = httpClient.execute(request);

            // Get all data from the request
            HttpEntity entity = response.getEntity();
            in = entity.getContent();
            // The body is read whatever the status code, so an error page or a JSON error still
            // reaches responseToCode.
            sb = new StringBuffer();

            int c;
            // Decodes as UTF-8 regardless of any charset the response declares, one char at a time
            // until the end of the stream.
            Reader reader = new InputStreamReader(in, "UTF-8");
            while ((c = reader.read()) != -1) {
                sb.append((char) c);
            }
            result = sb.toString();

            // Logs only in debuggable builds. Statuses 200 to 202 inclusive are logged at debug
            // level, matching the statuses that responseToCode turns into 1.
            if (AppUtil.isDebuggable(context)) {
                int statusCode = response.getStatusLine().getStatusCode();

                String resultStr = (String) result;
                if (commandCode > 100) {
                    if (statusCode >= HttpStatus.SC_OK && statusCode <= HttpStatus.SC_ACCEPTED) {
                        Log.d("RECEIVE_HTTP", "Cmd:"
                                + getCommandName(commandCode) + ", Code:"
                                + statusCode + ", String:" + resultStr);
                    } else {
                        Log.e("RECEIVE_HTTP", "Cmd:"
                                + getCommandName(commandCode) + ", Code:"
                                + statusCode + ", String:" + resultStr);
                    }
                } else {
                    Log.d("RECEIVE_HTTP", "Cmd:"
                            + getPushPath(commandCode) + ", Code:"
                            + statusCode + ", String:" + resultStr);
                }
            }
        } catch (Exception e) {
            // Rethrown unchanged so request can map it with exceptionToCode; finally still runs
            // first.
            throw e;
        } finally {
            // in stays null if sending failed, in which case there is nothing to close.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            // Shutting down the manager closes this client's connections, so the httpClient field
            // then holds a client that cannot be used again.
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * Returns the path of a push server command.
     */
    private String getPushPath(int commandCode) {
        // Only code 1 has a path; any other code gives an empty string and leaves the base URL
        // unchanged.
        String path = "";
        switch (commandCode) {
        case 1:
            path = "push/setUserRegist";
            break;
        }
        return path;
    }

    /**
     * Builds a multipart POST in which entries of params become headers and entries of files
     * become parts. profileImage and arrImage entries become JPEG file parts, and anything else
     * becomes a text part.
     */
    private HttpUriRequest buildPostRequest(int commandCode, String url,
            ArrayList<RequestParam> params, ArrayList<RequestParam> files) {

        HttpPost request = new HttpPost(url);

        MultipartEntity multipartEntity = null;
        multipartEntity = new MultipartEntity(HttpMultipartMode.STRICT);

        if (params != null) {
            for (int i = 0; i < params.size(); ++i) {
                request.addHeader(params.get(i).name, (String) params.get(i).value);
            }
        }

        // With files null, no entity is set and the POST goes out without a body.
        if (files != null) {
            File file = null;
            for (int i = 0; i < files.size(); ++i) {
                String name = files.get(i).name;
                Object value = files.get(i).value;
                // Names are compared ignoring case, and the value must be a file path String.
                if (name.equalsIgnoreCase("profileImage")) {
                    file = new File((String) value);
                    FileBody fileBody = new FileBody(file, "image/jpeg");
                    multipartEntity.addPart(name, fileBody);
                } else if (name.equalsIgnoreCase("arrImage")) {
                    // For arrImage, the value must be a HashMap from part name to file path, and
                    // each pair becomes its own JPEG part. Any other value type throws
                    // ClassCastException, which exceptionToCode maps to 3.
                    HashMap<String, String> imageMap = (HashMap<String, String>) value;
                    for (Map.Entry<String, String> entry : imageMap.entrySet()) {
                        file = new File(entry.getValue());
                        FileBody fileBody = new FileBody(file, "image/jpeg");
                        multipartEntity.addPart(entry.getKey(), fileBody);
                    }
                } else {
                    // Any other value must be a String; the text part is labelled with the
                    // device's default charset.
                    StringBody stringBody = new StringBody((String) value, ContentType.create("text/plain", Charset.defaultCharset()));
                    multipartEntity.addPart(name, stringBody);
                }
            }
            request.setEntity(multipartEntity);
        }

        return request;
    }

    /**
     * Builds a GET by appending the URL-encoded params straight to url, so url must already end in
     * "?" or "&". For example, q="hello world" and target="ko" give q=hello+world&target=ko. Every
     * value must be a String.
     */
    private HttpUriRequest buildGetQueryRequest(int commandCode, String url,
            ArrayList<RequestParam> params) {
        List<BasicNameValuePair> param = new LinkedList<>();
        String name = null;
        Object value = null;

        if (params != null) {
            for (int i = 0; i < params.size(); ++i) {
                name = params.get(i).name;
                value = params.get(i).value;
                param.add(new BasicNameValuePair(name, (String) value));
            }
        }

        String parameters = URLEncodedUtils.format(param, "utf-8");
        HttpGet request = new HttpGet(url + parameters);

        return request;
    }

    /**
     * Only code 1 uses POST; every other code gets GET.
     */
    private HttpMethod getHttpMethod(int commandCode) {
        HttpMethod method = HttpMethod.GET;
        switch (commandCode) {
        case 1:
            method = HttpMethod.POST;
            break;
        }
        return method;
    }

    /**
     * Builds a POST whose multipart body holds one part per file plus a single _JSON_ text part
     * carrying every other field. Entries of params and the non-file entries of files are merged
     * into one map, so a name that appears twice keeps the value added last, with files overriding
     * params.
     */
    private HttpUriRequest buildMultipartJsonRequest(int commandCode, String url,
            ArrayList<RequestParam> params, ArrayList<RequestParam> files) {

        HttpPost request = new HttpPost(url);

        MultipartEntity multipartEntity = null;
        multipartEntity = new MultipartEntity(HttpMultipartMode.STRICT);

        HashMap<String, Object> jsonData = new HashMap<>();
        if (params != null) {
            for (int i = 0; i < params.size(); ++i) {
                jsonData.put(params.get(i).name, params.get(i).value);
            }
        }

        if (files != null) {
            File file = null;
            for (int i = 0; i < files.size(); ++i) {
                String name = files.get(i).name;
                Object value = files.get(i).value;
                // profileImage, imageFile and image, in any letter case, become JPEG file parts
                // and voiceFile becomes an audio/mp4 part; none of these file fields are put in
                // the JSON.
                if (name.equalsIgnoreCase("profileImage")
                        || name.equalsIgnoreCase("imageFile")
                        || name.equalsIgnoreCase("image")) {
                    file = new File((String) value);
                    FileBody fileBody = new FileBody(file, "image/jpeg");
                    multipartEntity.addPart(name, fileBody);
                } else if (name.equalsIgnoreCase("voiceFile")) {
                    file = new File((String) value);
                    FileBody fileBody = new FileBody(file, "audio/mp4");
                    multipartEntity.addPart(name, fileBody);
                } else {
                    // Any other value goes into the JSON as it is, so lists and maps are
                    // serialized as nested JSON.
                    jsonData.put(name, value);
                }
            }
        }
        // serializeNulls keeps fields whose value is null and writes them as JSON null instead of
        // dropping them.
        Gson gSon = new GsonBuilder().serializeNulls().create();

        StringBody stringBody = new StringBody(gSon.toJson(jsonData), ContentType.create("text/plain", Charset.defaultCharset()));
        multipartEntity.addPart("_JSON_", stringBody);
        request.setEntity(multipartEntity);

        // Logs the map's toString form, not the JSON text that is actually sent.
        if (AppUtil.isDebuggable(context)) {
            Log.d("ServerModule", "_JSON_ : " + jsonData.toString());
        }

        return request;
    }

    /**
     * Runs one command synchronously on the calling thread and then reports it to the listener.
     * params is a raw list whose elements must be RequestParam objects.
     */
    public void request(int commandCode, String baseUrl, ArrayList params) {

        Object rawResult = null;
        Object result = null;
        // Stays 3 if an Error is thrown before responseToCode runs.
        int resultCode = 3;

        try {
            // execute and responseToCode share the response field, so both run under one lock. A
            // second thread calling request on the same instance waits here until the first thread
            // has its code.
            synchronized (this) {
                rawResult = execute(commandCode, baseUrl, params);
                resultCode = responseToCode(commandCode, rawResult);
            }
            // parseResult runs outside the lock because it works only on its arguments.
            result = parseResult(commandCode, resultCode, rawResult, params);
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception, result stays null and the listener gets the mapped code.
            resultCode = exceptionToCode(commandCode, e);
        } catch (Error e) {
            // Errors still notify the listener, with a null result and whatever code was set so
            // far, and are then rethrown.
            notifyListener(commandCode, resultCode, null);
            throw e;
        }
        notifyListener(commandCode, resultCode, result);
    }

    /**
     * Same as request with no base URL, so API commands are sent as the JSON multipart form.
     */
    public void request(int commandCode, ArrayList params) {
        request(commandCode, null, params);
    }

    /**
     * Behaves exactly like request(commandCode, params).
     */
    public void sendRequest(int commandCode, ArrayList params) {
        request(commandCode, null, params);
    }

    /**
     * Behaves exactly like request(commandCode, baseUrl, params).
     */
    public void sendRequest(int commandCode, String baseUrl, ArrayList params) {
        request(commandCode, baseUrl, params);
    }
}
