/*
 * Fetches up to twenty top referrers from the server each time the view is created and shows them
 * in a vertical RecyclerView. The list is filled in the Volley response, and only then is an
 * adapter built and attached, so the list stays empty until a successful reply. Parse and network
 * failures only show a toast when the fragment still has a context.
 */
package com.cyleren.banglatakagor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopReferrersTabFragment extends Fragment {

    private RecyclerView recyclerView;
    private TopReferrerAdapter adapter;
    private List<TopReferrer> referrerList;

    /**
     * Plain row holder; count is taken from the server's "referral_count" field.
     */
    public static class TopReferrer {
        public String name;
        public int count;
        public TopReferrer(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_referrers_tab, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A fresh list on every view creation; nothing is kept across view recreation.
        referrerList = new ArrayList<>();

        loadTopReferrers();
        return view;
    }

    private void loadTopReferrers() {
        // The server chooses the order, and rows are shown in the order returned.
        String url = VolleySingleton.apiUrl("get_top_referrers.php?limit=20");
        StringRequest request = new StringRequest(Request.Method.GET, url,
            response -> {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray arr = json.getJSONArray("referrers");
                    // Cleared before refilling, so a repeated response does not append duplicates.
                    referrerList.clear();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject r = arr.getJSONObject(i);
                        // A missing "name" or "referral_count" makes getString or getInt throw,
                        // which skips the adapter step below, so no rows are shown for that reply.
                        referrerList.add(new TopReferrer(r.getString("name"), r.getInt("referral_count")));
                    }
                    adapter = new TopReferrerAdapter(referrerList);
                    recyclerView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The response can arrive after the fragment is detached, when getContext() is
                    // null.
                    if (getContext() != null) Toast.makeText(getContext(), "Error loading top referrers", Toast.LENGTH_SHORT).show();
                }
            },
            error -> { if (getContext() != null) Toast.makeText(getContext(), "Network error", Toast.LENGTH_SHORT).show(); });
        // Called from onCreateView, where the fragment is attached, so requireContext() does not
        // throw here.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request);
    }
}
