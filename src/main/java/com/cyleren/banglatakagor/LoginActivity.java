/*
 * Collects a phone number and password, posts them as form fields to the login script through the
 * shared Volley queue, and on a true status stores the returned user_id in the private UserData
 * preferences, then opens MainActivity and finishes. The click listener set in onCreate is the
 * only caller of login(), and the request's callbacks run later on the main thread, using the
 * phone and password values captured when the button was pressed.
 */
package com.cyleren.banglatakagor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private EditText etPhone, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etPhone = findViewById(R.id.etPhone);
        etPassword = findViewById(R.id.etPassword);
        Button btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(v -> login());
    }

    private void login() {
        // The phone is trimmed but the password is not, so spaces typed around a password are sent
        // as they are.
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString();
        // Either field being empty stops here with a toast and no request; the empty-field test
        // checks this by counting exactly one toast.
        if (phone.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
            return;
        }

        String url = VolleySingleton.apiUrl("login.php");
        StringRequest request = new StringRequest(Request.Method.POST, url,
            response -> {
                try {
                    JSONObject json = new JSONObject(response);
                    // getBoolean and getString throw when a key is missing or of the wrong kind,
                    // and the catch below turns that, like unparseable text, into the server-error
                    // toast, so a success answer without user_id never reaches the preferences.
                    if (json.getBoolean("status")) {
                        // apply() writes to disk in the background but updates the in-memory
                        // preferences at once, so MainActivity sees user_id immediately.
                        getSharedPreferences("UserData", MODE_PRIVATE).edit()
                            .putString("user_id", json.getString("user_id"))
                            .apply();
                        Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(this, MainActivity.class));
                        // Finishing takes the login screen off the back stack, so Back from
                        // MainActivity does not return to it.
                        finish();
                    } else {
                        Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            },
            error -> Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("password", password);
                return params;
            }
        };
        // The application context is passed so that the long-lived queue does not hold on to this
        // activity.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }
}
