/*
 * Adapts Retrofit's Callback into two hooks for subclasses: onSuccess for a 200 body and onError
 * for a readable message. onFailure turns a transport or parse exception into a localized string,
 * dismisses the optional progress dialog, calls onError and, when showToast is set, shows a
 * warning toast. onResponse dismisses the dialog and routes by status: 200 to onSuccess, 401 to
 * onError with the server's message, and every other code only to a log line and a generic toast.
 */
package app.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.zallevex.poultry_farmers_app.R;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.FormUtils;

public abstract class ApiCallback<T> implements Callback<T> {

    /**
     * Used for string resources and cast to Activity in onResponse, so it must be an Activity for
     * responses to be handled.
     */
    private Context context;
    private boolean showToast = true, showErrors = true;
    /**
     * Null unless the third constructor ran; both callbacks check for null and isShowing before
     * dismissing.
     */
    private ProgressDialog progressDialog;

    public ApiCallback(Context context) {
        this.context = context;
    }
    public ApiCallback(Context context, boolean showToast) {
        this.context = context;
        this.showToast = showToast;
    }

    /**
     * The dialog appears as soon as the callback is built, so build it right before enqueueing the
     * call.
     */
    public ApiCallback(Context context, ProgressDialog progressDialog, String msg) {
        this.progressDialog = progressDialog;
        this.context = context;
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }


    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!showErrors) {
            return;
        }
        String error;
        t.printStackTrace();

        // These checks come before the IOException branch because SocketTimeoutException,
        // UnknownHostException and ConnectException are all IOExceptions and would otherwise be
        // caught there.
        if (t instanceof SocketTimeoutException) {
            error = context.getString(R.string.connection_timeout);
        } else if (t instanceof UnknownHostException) {
            error = context.getString(R.string.nointernet);
        } else if (t instanceof ConnectException) {
            error = context.getString(R.string.server_not_responding);
        } else if (t instanceof JSONException || t instanceof JsonParseException) {
            error = context.getString(R.string.parse_error);
        }else if (t instanceof IOException) {
            error = t.getMessage();
        } else {
            t.printStackTrace();
            error = context.getString(R.string.something_wrong);
        }

        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        // A JSONException thrown by onError is only logged, so the toast below still appears.
        try {
            onError(error);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (showToast) {
            FormUtils.showWarningToast(error);
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!((Activity)context).isFinishing())  {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }

        // Only exactly 200 counts as success; a 201 or 204 falls to the last branch.
        if (response.code() == 200) {
            onSuccess(response.body());
        } else if (response.code() == 401) {
            try {
                // Reading errorBody consumes it. An unreadable body raises IOException and
                // non-JSON text raises JSONException, and both land in the catch below.
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                // Uses "message" from the error body, falling back to "error" when message is
                // absent or null. If neither key exists, getString throws and onError receives
                // the generic error message. No toast is shown on the 401 path.
                onError(jObjError.getString(jObjError.isNull("message") ? "error" : "message"));
            } catch (IOException | JSONException io) {
                io.printStackTrace();
                try {
                    onError(context.getString(R.string.something_wrong));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Neither hook runs for these codes, for example a 500, so the subclass gets no
            // callback and the user only sees the generic toast.
            try {
                Log.d("RetrofitCallback", "onResponse:   " + response.code() + "    , error: " + response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
            FormUtils.showWarningToast(context.getString(R.string.something_wrong));
        }
    }

    public abstract void onSuccess(T response);

    public abstract void onError(String error) throws JSONException;
}
