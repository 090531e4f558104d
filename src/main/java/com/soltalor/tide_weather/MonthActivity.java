/*
 * Lists one station's tide table: the intent extra s_name is the title and s_contact is the idx of
 * a 31-day request to the tide server. The list starts empty. When Volley delivers the body on the
 * main thread, Gson reads it as a JSON array of PostMul, every element is appended to the
 * adapter's data, and the list redraws.
 */
package com.soltalor.tide_weather;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The month list: every day of the station's tide table, one row a day.
 */
public class MonthActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month);
        setTitle(getIntent().getStringExtra("s_name"));

        final MonthAdapter adapter = new MonthAdapter(this, new ArrayList<PostMul>());
        RecyclerView list = findViewById(R.id.month_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // The same request as the tide tab's.
        String url = MainActivity.TIDE_URL + "view_mul.jsp?idx=" + getIntent().getStringExtra("s_contact") + "&su=31";
        // With no error listener, a failed request leaves the list empty.
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                adapter.data.addAll(Arrays.asList(new Gson().fromJson(response, PostMul[].class)));
                adapter.notifyDataSetChanged();
            }
        }, null));
    }
}
