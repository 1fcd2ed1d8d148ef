/*
 * Shows the current user's cars that the server lists under status "3", and opens a detail screen
 * for a tapped row. onResume, pull-down and pull-up all take the same path. Each one clears the
 * static lists and tells any adapter, then setData builds the URL and getSourceCars fetches it and
 * appends the parsed rows. The request carries no page, so every refresh replaces the whole list.
 * The adapter is made on the first successful response and afterwards only handed the same lists
 * again.
 */
package com.car.dealer.source.car.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.activity.CarDetailsActivity;
import com.car.dealer.source.car.adapter.XiajiaCarsAdapter;
import com.car.dealer.source.car.entity.SourceCarResultList;
import com.car.dealer.source.car.entity.SourceCarResult_;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AuditActivity extends BaseActivity {

    private Gson gson = new Gson();
    private LinearLayout ll_back;


    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private int chosen;

    private PullToRefreshListView lv_car_source;
    /**
     * Static, so one list is shared by every instance of this activity and is visible to other
     * classes, and a refresh in any instance empties what another shows.
     */
    public static List<SourceCarResultList> lists = new ArrayList<>();
    private ListView listView;
    private LinearLayout layout;
    private XiajiaCarsAdapter adapter;
    private String uid, cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiajia_car_source);
        initView();
        addListener();
    }

    private void initView() {
        lv_car_source = (PullToRefreshListView) findViewById(R.id.lv_car_source);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        lv_car_source.setMode(Mode.BOTH);
        lv_car_source.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request drops the rows from the last load. Notifying the
                // adapter lets the list redraw empty while the response is pending.
                lists.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                lv_car_source.setMode(Mode.BOTH);
                setData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                lv_car_source.setMode(Mode.BOTH);
                lists.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                setData();
            }
        });
        listView = lv_car_source.getRefreshableView();
    }

    private void addListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A tap on the row at position 2 serializes lists.get(1) to JSON and sends it as a
                // string extra, with is_from_special set to false, so the entry travels as text in
                // the Intent.
                Intent intent = new Intent(AuditActivity.this, CarDetailsActivity.class);
                // the pull-to-refresh header takes position 0
                String SourceCarResultListModel = gson.toJson(lists.get(position - 1), SourceCarResultList.class);
                intent.putExtra("SourceCarResultListModel", SourceCarResultListModel);
                intent.putExtra("is_from_special", false);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // This runs after onCreate and again on every return to this screen, so it drives both the
        // first load and each reload after coming back from the detail screen.
        super.onResume();
        lists.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setData();
    }

    public void setData() {
        // uid is read from preferences on each call, so a changed stored value is used on the next
        // load. A null uid is concatenated into the URL as the text null.
        uid = SavePreferences.getUDate(this, "uid");
        String status = "3";
        String url = "http://appapi.cardealer.example/api.php?c=auto&a=getautolistbystatus&uid=" + uid + "&status=" + status;
        getSourceCars(url);
    }

    private void getSourceCars(String url) {
        LogUtil.i("url", "XiajiaCars---url=" + url);
        // The call returns at once and results arrive later through one of the two callbacks. The
        // failure path and a 200 success both end by calling onRefreshComplete so the pull
        // indicator stops.
        HttpUtil.get(url, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                Tools.showMsg(AuditActivity.this, "请检查网络设置!");
                lv_car_source.onRefreshComplete();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    LogUtil.i("hck", responseString);
                    Type type = new TypeToken<SourceCarResult_>() {
                    }.getType();
                    SourceCarResult_ result = gson.fromJson(responseString,
                            type);
                    // Code 0 appends the returned rows to lists in server order. Because every
                    // caller cleared lists first, it ends up holding just this response.
                    if (result.getResponse() == 0) {
                        List<SourceCarResultList> resultLists = new ArrayList<>();
                        resultLists = result.getList();
                        for (int i = 0; i < resultLists.size(); i++) {
                            lists.add(resultLists.get(i));
                        }
                        // Creating the adapter only once keeps a single adapter bound to the
                        // ListView, and later loads pass the same lists through changeData.
                        if (adapter != null) {
                            adapter.changeData(lists);
                        } else {
                            adapter = new XiajiaCarsAdapter(AuditActivity.this, lists);
                            listView.setAdapter(adapter);
                        }
                    } else if (result.getResponse() == 1) {
                        Tools.showMsg(AuditActivity.this, result.getMessage());
                        lv_car_source.onRefreshComplete();
                        return;
                    }
                    lv_car_source.onRefreshComplete();

                }
            }
        });
    }
}
