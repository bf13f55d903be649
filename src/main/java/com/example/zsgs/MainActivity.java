/*
 * Hosts the two tabs and, at start, resolves the user's city. If coarse location is already
 * granted, initView locates at once; otherwise it asks, and onRequestPermissionsResult later calls
 * locate() or getReject(). locate() uses Geocoder to turn the network provider's last known fix
 * into a locality and an admin area, which getCity() stores in MyApplication's static fields. Both
 * tab fragments are added once and then switched by hiding one and showing the other.
 */
package com.example.zsgs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.example.zsgs.inter.LocationInterface;
import com.example.zsgs.main.about.fragment.InfomationFragment;
import com.example.zsgs.main.me.fragment.MeFragment;

import java.io.IOException;
import java.util.List;

/**
 * 主界面：咨询、我的两个页签；启动时定位用户所在的城市
 */
public class MainActivity extends BaseActivity implements LocationInterface {
    private static final int REQUEST_LOCATION_PERMISSION = 100;
    /**
     * Index 0 is the information tab and index 1 is the Me tab; showTab needs exactly two, since
     * it hides the tab at 1 - index.
     */
    private Fragment[] mFragments = {new InfomationFragment(), new MeFragment()};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        // When permission is granted, locate() runs synchronously here, before the fragment
        // transaction below is even built.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locate();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
        // Both fragments are added in one commit and the second is hidden, so switching tabs keeps
        // each fragment instance and its views instead of recreating them.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mFragments[0])
                .add(R.id.fl_content, mFragments[1]).hide(mFragments[1]).commit();
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.tv_tab_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(0);
            }
        });
        findViewById(R.id.tv_tab_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(1);
            }
        });
    }

    private void showTab(int index) {
        // With two tabs, 1 - index is always the other one: index 0 hides tab 1, and index 1 hides
        // tab 0.
        getSupportFragmentManager().beginTransaction().hide(mFragments[1 - index]).show(mFragments[index]).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked and only the first result counts; an empty result array,
        // as sent when the request is cancelled, is treated as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locate();
        } else {
            getReject();
        }
    }

    /**
     * 最近一次的位置经 Geocoder 转成城市和省份；没有位置或地址时按拒绝处理
     */
    @SuppressLint("MissingPermission")
    private void locate() {
        // Only the cached network fix is read and no new update is requested, so a device with no
        // cached fix goes straight to getReject().
        Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        try {
            List<Address> addresses = location == null ? null
                    : new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // A null or empty list, or a first address with no locality, falls through to
            // getReject(); at most one address was asked for.
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                getCity(addresses.get(0).getLocality(), addresses.get(0).getAdminArea());
                return;
            }
        } catch (IOException e) {
            // A geocoder I/O failure is only logged and is then reported like any other miss.
            e.printStackTrace();
        }
        getReject();
    }

    @Override
    public void getCity(String cityStr, String locationProvince) {
        MyApplication.city = cityStr;
        // A missing admin area is stored as "", so locationProvince never holds null; the city is
        // non-null on the locate() path because locate() checked it.
        MyApplication.locationProvince = locationProvince == null ? "" : locationProvince;
    }

    @Override
    public void getReject() {
        Toast.makeText(this, "无法获取位置信息", Toast.LENGTH_LONG).show();
    }
}
