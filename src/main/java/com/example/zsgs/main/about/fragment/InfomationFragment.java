/*
 * A consultation form screen that collects a name, phone, industry, business kind, entity type,
 * location and a has-company-address flag, checks them, and posts them as JSON. The location
 * picker is a three-level wheel (province, city, county) filled from a bundled JSON asset into
 * three parallel nested lists. initView wires every control and must load those lists before
 * handing them to the popup. A submit sends the request with MyHandle and code 1. When the handler
 * later gets a reply with code 200 while the fragment is still attached, it shows a confirmation
 * dialog.
 */
package com.example.zsgs.main.about.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zsgs.BaseFragment;
import com.example.zsgs.MyApplication;
import com.example.zsgs.R;
import com.example.zsgs.bean.SubmitBean;
import com.example.zsgs.http.CallUrls;
import com.example.zsgs.http.OkHttpUtils;
import com.example.zsgs.pickview.lib.OptionsPopupWindow;
import com.example.zsgs.util.SelectDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询
 * A simple {@link Fragment} subclass.
 */
public class InfomationFragment extends BaseFragment implements OptionsPopupWindow.OnOptionsSelectListener {


    private TextView mTvYw, mTvLx,mTvSzd;
    private EditText mEtName, mEtPhone,mHyName;
    private CheckBox mCbSelect;
    /**
     * Starts as the unchecked label so it matches a checkbox that was never touched. It is sent as
     * the last segment of the remark.
     */
    private String isHasCompany="无公司地址";

    public InfomationFragment() {
        // Required empty public constructor
    }

    protected boolean isDataLoaded = false;
    /**
     * Created with the fragment, so the Handler binds to the looper of the thread that constructs
     * the fragment. It holds the fragment only weakly.
     */
    private MyHandle myHandle = new MyHandle(this);

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_infomation;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTitle = view.findViewById(R.id.toolbar_title);
        mTitle.setText("咨询");
        mEtName = view.findViewById(R.id.et_name);
        mEtPhone = view.findViewById(R.id.et_phone);

        mHyName=view.findViewById(R.id.et_hy_name);
        mTvLx = view.findViewById(R.id.tv_lx);
        mTvYw = view.findViewById(R.id.tv_yw);

        mCbSelect=view.findViewById(R.id.rb_select);
        mTvSzd= view.findViewById(R.id.tv_szd);
        // The location starts as the globally stored city and is replaced once the wheel picker
        // reports a choice.
        mTvSzd.setText(MyApplication.city);
        view.findViewById(R.id.rl_szd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is only read when clicked, so it may be assigned at the end of
                // initView.
                popupWindow.showAtLocation(mTvSzd, Gravity.BOTTOM, 0, 0);
            }
        });

        // The two pickers below map the tapped index straight into their own names list. Any index
        // other than 0 or 1 leaves the text unchanged.
        view.findViewById(R.id.rl_lx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> names = new ArrayList<>();
                names.add("公司");
                names.add("个体");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        switch (i) {
                            case 0:
                                mTvLx.setText(names.get(i));
                                break;
                            case 1:
                                mTvLx.setText(names.get(i));
                                break;
                        }
                    }
                }, names);
            }
        });
        view.findViewById(R.id.rl_yw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> names = new ArrayList<>();
                names.add("代理记账");
                names.add("注册");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        switch (i) {
                            case 0:
                                mTvYw.setText(names.get(i));
                                break;
                            case 1:
                                mTvYw.setText(names.get(i));
                                break;
                        }
                    }
                }, names);
            }
        });
        // Checks run in this order: name present, phone present, phone format, industry present.
        // The first failure shows its toast and nothing is sent.
        view.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEtName.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "姓名不能为空!", Toast.LENGTH_LONG).show();
                } else if (mEtPhone.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "电话不能为空!", Toast.LENGTH_LONG).show();
                } else {
                    if (isMobileNO(mEtPhone.getText().toString())) {
                        if (mHyName.getText().toString().isEmpty()) {
                            Toast.makeText(getActivity(), "行业不能为空!", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // The remark joins location, business, industry, type and company
                                // flag with semicolons, using whatever text each view currently
                                // holds. For example, location "A", business "注册", industry "X",
                                // type "公司" and an unchecked box give "A;注册;X;公司;无公司地址".
                                submitConsult(mEtName.getText().toString(), mEtPhone.getText().toString(),  mTvSzd.getText().toString()+ ";"  + mTvYw.getText().toString()+";"+mHyName.getText().toString()+";"+mTvLx.getText().toString()+";"+isHasCompany);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else {
                        Toast.makeText(getActivity(), "电话格式不正确!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Keeps the flag and the checkbox label in step, so the label always shows the value that
        // will be submitted.
        mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    isHasCompany="有公司地址";
                }else {
                    isHasCompany="无公司地址";
                }
                mCbSelect.setText(isHasCompany);
            }
        });

        // The lists must be filled before setPicker receives them.
        getWheelList();
        popupWindow = new OptionsPopupWindow(getActivity());
        //三级联动效果
        popupWindow.setPicker(ProvinceList, CityList, CountyList, true);
        popupWindow.setOnoptionsSelectListener(this);
        //设置是否循环滚动
        popupWindow.setCyclic(false);
    }

    /**
     * Accepts exactly eleven digits with a leading 1 and nothing else. "13800000000" passes. A
     * ten-digit number, spaces or a "+86" prefix fail. The pattern is compiled anew on each call.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^((1))\\d{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();

    }
    @Override
    public void onOptionsSelect(int options1, int options2, int options3) {
        // Indices walk the nested lists in step: options2 picks a city of province options1,
        // options3 a county of that city. Names are concatenated without separators.
        mTvSzd.setText(ProvinceList.get(options1)+CityList.get(options1).get(options2)+CountyList.get(options1).get(options2).get(options3));
        //返回的分别是三个级别的选中位置
    }

    /**
     * Static and holding a WeakReference, so a pending network reply does not keep a closed
     * fragment alive. The reference may be null when the message arrives.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InfomationFragment infomationFragment = (InfomationFragment) weakReference.get();
            switch (msg.what) {
                // 1 is the code passed with this handler to doPost in submitConsult.
                case 1:
                    if (msg != null && msg.obj != null) {
                        // The cast relies on doPost having been given SubmitBean.class. A reply
                        // code other than 200 shows nothing.
                        SubmitBean bean = (SubmitBean) msg.obj;
                        // the fragment may already be collected or detached when the response arrives
                        if (bean.getCode() == 200 && infomationFragment != null && infomationFragment.getActivity() != null) {
                            infomationFragment.showDialog(infomationFragment.getActivity(),null);
                        }
                    }

                    break;
            }

        }
    }

    /**
     * Builds the request body from the given values plus fixed fields. The package name comes from
     * the app_name string and the channel is always "android".
     */
    private void submitConsult(String name, String phone, String remark) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("bagName", getResources().getString(R.string.app_name));
        object.put("channel", "android");
        object.put("mobile", phone);
        object.put("name", name);
        object.put("remark", remark);
        // Each of these two conditions reduces to "not empty". The location fields are omitted
        // when the global values are blank.
        if(!MyApplication.city.equals("") || !MyApplication.city.isEmpty()){
            object.put("locationCity",MyApplication.city);
        }
        if(!MyApplication.locationProvince.equals("") || !MyApplication.locationProvince.isEmpty()) {
            object.put("locationProvince", MyApplication.locationProvince);
        }

        // The username is read from the "data" preferences under "phone". It is added only when a
        // non-empty value is stored.
        if(!getActivity().getSharedPreferences("data", Context.MODE_MULTI_PROCESS).getString("phone","").equals("")) {
            object.put("username", getActivity().getSharedPreferences("data", Context.MODE_MULTI_PROCESS).getString("phone", ""));
        }
        OkHttpUtils.doPost(getActivity(), CallUrls.SUBMIT_URL, object.toString(), SubmitBean.class, myHandle, 1);
    }

    /**
     * A full-width, centred confirmation dialog. Outside touches do not close it, so only the
     * confirm button dismisses it.
     */
    private void showDialog(Context context, View v) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_my, null, false);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialog.setCanceledOnTouchOutside(false);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * The dialog is created in any case but shown only while the activity is not finishing. The
     * returned instance may therefore never have been displayed.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(getActivity(), R.style.transparentFrameWindowStyle, listener, names);
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * These lists are parallel. CityList.get(p) holds the cities of ProvinceList.get(p), and
     * CountyList.get(p).get(c) holds the counties of city c of that province.
     */
    ArrayList<String> ProvinceList = new ArrayList<>();
    ArrayList<ArrayList<String>> CityList = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<String>>> CountyList = new ArrayList<>();
    OptionsPopupWindow popupWindow;

    /**
     * Parses an array of provinces, each with "areaName" and "cities", and each city with
     * "areaName" and "counties". Each level is appended in the same order, so the indices line up.
     */
    private void getWheelList() {
        try {
            InputStream is = getResources().getAssets().open("china_address.json");
            // The whole asset is read into one buffer sized by available(), using a single read
            // call.
            byte[] bytearray = new byte[is.available()];
            is.read(bytearray);
            is.close();
            String address_json = new String(bytearray, "UTF-8");
            JSONArray jsonArraySheng = new JSONArray(address_json);
            // Every entry must have all three keys. A missing key throws JSONException, which
            // stops loading at that point.
            for (int i = 0; i < jsonArraySheng.length(); i++) {
                JSONObject jsonObjectSheng = jsonArraySheng.getJSONObject(i);
                ProvinceList.add(jsonObjectSheng.getString("areaName"));
                ArrayList<String> cityNames = new ArrayList<>();
                ArrayList<ArrayList<String>> countyLists = new ArrayList<>();
                JSONArray jsonArrayShi = jsonObjectSheng.getJSONArray("cities");
                for (int j = 0; j < jsonArrayShi.length(); j++) {
                    JSONObject jsonObjectShi = jsonArrayShi.getJSONObject(j);
                    cityNames.add(jsonObjectShi.getString("areaName"));
                    ArrayList<String> countyNames = new ArrayList<>();
                    JSONArray jsonArrayQu = jsonObjectShi.getJSONArray("counties");
                    for (int k = 0; k < jsonArrayQu.length(); k++) {
                        JSONObject jsonObjectQu = jsonArrayQu.getJSONObject(k);
                        countyNames.add(jsonObjectQu.getString("areaName"));
                    }
                    countyLists.add(countyNames);
                }
                CityList.add(cityNames);
                CountyList.add(countyLists);

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
