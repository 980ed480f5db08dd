/*
 * Runnable that sends one POST through the owner's Volley request queue, with the params map
 * serialized as a UTF-8 JSON body and headers from MoodApiClient.buildHeaders. Both outcomes hop
 * back to owner.mainHandler: a success is wrapped in DeliverResponseTask for decryption and
 * delivery, while an error message goes straight to the listener. Each call to run builds and
 * queues a new StringRequest, so calling it twice sends the request twice.
 */
package app.net;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;

import com.android.volley.VolleyError;

import callback.MoodStringCallback;

import com.android.volley.toolbox.StringRequest;

public final class JsonPostTask implements Runnable {
  public final MoodApiClient owner;
  public final String url;
  public final MoodStringCallback listener;
  /**
   * Raw map serialized by Gson at send time; a null map becomes the JSON text "null".
   */
  public final HashMap params;

  /** Hands a successful response over to the owner's handler. */
  public final class ResponseListener implements Response.Listener<String> {
    @Override public void onResponse(String encryptedResponse) {
      // The response is still encrypted here; DeliverResponseTask decrypts it on the handler.
      owner.mainHandler.post(new DeliverResponseTask(this, encryptedResponse));
    }

    /**
     * Gives the enclosing task to whatever holds this listener; DeliverResponseTask is handed the
     * listener itself, not the task.
     */
    JsonPostTask postTask() {
      return JsonPostTask.this;
    }
  }

  /** Builds the JSON POST request, queues it and posts its results back
    * through the owner's handler. */
  @Override
  public void run() {
    Response.Listener<String> onResponse = new ResponseListener();

    Response.ErrorListener onError = new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        // Errors are posted to the main handler, like responses, and their message is passed on
        // without decryption.
        owner.mainHandler.post(new Runnable() {
          @Override public void run() {
            // The listener is checked at delivery time, so a null listener just drops the error.
            if (listener != null) listener.onError(error.getMessage());
          }
        });
      }
    };

    // An anonymous subclass overrides headers, body and content type, since a plain StringRequest
    // sends no JSON body.
    StringRequest request = new StringRequest(Request.Method.POST, url, onResponse, onError) {
      @Override public Map<String, String> getHeaders() {
        // Headers are rebuilt each time the queue asks for them.
        return MoodApiClient.buildHeaders(owner, MoodApiClient.appContext);
      }
      @Override public byte[] getBody() {
        // Params are serialized to JSON on every call, so later changes to the map show up in the
        // body.
        String json = new com.google.gson.Gson().toJson(params);
        return json.getBytes(StandardCharsets.UTF_8);
      }
      @Override public String getBodyContentType() {
        return "application/json; charset=UTF-8";
      }
    };

    // Volley sends the request on its own threads; nothing here waits for it or cancels it.
    owner.requestQueue.add(request);
  }

  public JsonPostTask(MoodApiClient owner, String url,
                      MoodStringCallback listener, HashMap params) {
    this.owner = owner;
    this.url = url;
    this.listener = listener;
    this.params = params;
  }
}
