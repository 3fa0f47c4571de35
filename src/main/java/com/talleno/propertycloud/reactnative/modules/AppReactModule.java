/*
 * Exposes native actions to the React Native side: opening native pages, updating the locally
 * cached user, picking and uploading a new avatar, and storing permission data. The constructor
 * injects mDataManager and mUserService from the App graph before any bridge method can run. Each
 * page opener looks for an activity (React's current one, else the one App tracks) and does
 * nothing if neither exists. The avatar flow runs in order: updataImage checks camera permission
 * and shows TackPicDialog, UploadImageToQnUtils uploads the picked file, and saveUserhead sends
 * the resulting key to UserService. It then stores domain plus key in the cached User, with one
 * progress dialog spanning the whole chain.
 */
package com.talleno.propertycloud.reactnative.modules;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fragmentmaster.app.Request;
import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.apis.UserService;
import com.talleno.propertycloud.common.tools.OEHelper;
import com.talleno.propertycloud.common.tools.ProgressDlgHelper;
import com.talleno.propertycloud.common.widgets.TackPicDialog;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.models.bean.User;
import com.talleno.propertycloud.network.http.BaseAction;
import com.talleno.propertycloud.network.http.BaseResponse;
import com.talleno.propertycloud.network.http.ThrowableAction;
import com.talleno.propertycloud.network.http.UploadImageToQnUtils;
import com.talleno.propertycloud.ui.activity.DetailActivity;
import com.talleno.propertycloud.ui.activity.PrivacyProtocolActivity;
import com.talleno.propertycloud.ui.fragment.car.CarFormFragment;
import com.talleno.propertycloud.ui.fragment.house.HouseDetailFragment;
import com.talleno.propertycloud.ui.fragment.house.HouseFragment;
import com.talleno.propertycloud.ui.fragment.location.CityFragment;
import com.talleno.propertycloud.ui.fragment.setting.AboutFragment;
import com.talleno.propertycloud.ui.fragment.user.PhoneBindFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppReactModule extends ReactContextBaseJavaModule {

  @Inject
  DataManager mDataManager;
  @Inject
  UserService mUserService;

  public AppReactModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // Injection must run here, before the bridge can call any method, because the methods below
    // use mDataManager and mUserService without a null check.
    App.getInjectGraph().inject(this);
  }

  @Override
  public String getName() {
    return "AppReactModule";
  }

  @ReactMethod
  public void switchUnitArea() {
    // The React context's activity can be null, for example while the app is backgrounded, so
    // App's own record of the current activity is tried next.
    Activity activity = getCurrentActivity();
    if (activity == null) {
      activity = App.getApplication().getCurActivity();
    }
    if (activity != null) {
      DetailActivity.startFragment(activity, CityFragment.class);
    }
  }

  /**
   * Like the other page openers, this does nothing when there is no activity to start the page from.
   */
  @ReactMethod
  public void gotoParkingReportDetailPage(String id) {
    // The Request is built before the activity lookup, so it is simply discarded when no activity
    // is found.
    Request requestCar = new Request(CarFormFragment.class);
    requestCar.putExtra("parkId", id);
    Activity activity = getCurrActivity();
    if (activity != null) {
      DetailActivity.startFragment(activity, requestCar);
    }
  }

  @ReactMethod
  public void gotoHouseAuthPage(boolean shouldMaskData, boolean shouldMaskFace) {
    Activity activity = getCurrentActivity();
    if (activity == null) {
      activity = App.getApplication().getCurActivity();
    }
    if (activity != null) {
      Request requestHouse = new Request(HouseFragment.class);
      // The two mask flags travel as boolean extras for HouseFragment to read; this module does
      // not act on them itself.
      requestHouse.putExtra("extra_mask_data", shouldMaskData);
      requestHouse.putExtra("extra_mask_face", shouldMaskFace);
      DetailActivity.startFragment(activity, requestHouse);
    }
  }

  @ReactMethod
  public void gotoHouseAuthDetailPage(String id, boolean shouldMaskData, boolean shouldMaskFace) {
    Activity activity = getCurrentActivity();
    if (activity == null) {
      activity = App.getApplication().getCurActivity();
    }
    if (activity != null) {
      Request request = new Request(HouseDetailFragment.class);
      request.putExtra("qualityId", id);
      request.putExtra("extra_mask_data", shouldMaskData);
      request.putExtra("extra_mask_face", shouldMaskFace);
      DetailActivity.startFragment(activity, request);
    }
  }

  @ReactMethod
  public void getToLogIn() {
    // The stored user is cleared before the activity lookup, so a logout takes effect even when no
    // login page can be opened.
    mDataManager.clearUserInfo();
    Activity activity = getCurrentActivity();
    if (activity == null) {
      activity = App.getApplication().getCurActivity();
    }
    if (activity != null) {
      OEHelper.enterLoginPage(activity);
    }
  }

  @ReactMethod
  public void bindTelNumber(String telNumber) {
    Log.i("AppReactModule", "新手机号 " + telNumber);
    // Only the local copy is changed; no request goes to the server from here, so the JS side is
    // expected to have already saved the number remotely.
    User userInfo = mDataManager.getUserInfo();
    userInfo.setBindPhone(telNumber);
    mDataManager.saveUserInfo(userInfo, false);
  }

  @ReactMethod
  public void userImageUpdate(String path) {
    Log.i("AppReactModule", "新头像 " + path);
    User userInfo = mDataManager.getUserInfo();
    userInfo.setImage(path);
    mDataManager.saveUserInfo(userInfo, false);
  }

  @ReactMethod
  public void pushToBindTelPhone() {
    Activity activity = getCurrActivity();
    if (activity != null) {
      DetailActivity.startFragment(activity, PhoneBindFragment.class);
    }
  }

  @ReactMethod
  public void pushToAbout() {
    Activity activity = getCurrActivity();
    if (activity != null) {
      DetailActivity.startFragment(activity, AboutFragment.class);
    }
  }

  @ReactMethod
  public void privacyProtocol() {
    Activity activity = getCurrActivity();
    if (activity != null) {
      activity.startActivity(new Intent(activity, PrivacyProtocolActivity.class));
    }
  }

  @ReactMethod
  public void updataImage() {
    // The picker dialog needs a support FragmentManager, so the activity is used as an
    // AppCompatActivity.
    final AppCompatActivity activity = (AppCompatActivity) getCurrActivity();
    if (activity == null) {
      return;
    }
    // With permission missing, the request is made with code 4096 and the method returns without
    // showing the picker; nothing here retries, so JS must call again once permission is granted.
    if (!Utils
        .hasPermission(activity, OEHelper.getCameraPermission())) {
      Utils.requestPermission(activity,
          4096, OEHelper.getCameraPermission());
    }
    else {
      TackPicDialog.newInstance(true).setCount(1)
          .setPicCallback(new TackPicDialog.PicCallback() {

            @Override
            public void onFinish(ArrayList<String> fileList) {
              ArrayList<File> files = new ArrayList<File>();
              if (fileList != null) {
                for (int i = 0; i < fileList.size(); i++) {
                  String path = fileList.get(i);
                  if (path.startsWith("file:///")) {
                    path = path.replace("file:///", "/");
                  }
                  files.add(new File(path));
                }
              }
              // The dialog opened here is closed in onFailedcallBack or along every branch of
              // saveUserhead, so each path out of the upload must end with closeDialog.
              ProgressDlgHelper.openDialog(activity);
              UploadImageToQnUtils uploadImageToQnUtils = new UploadImageToQnUtils(activity);
              uploadImageToQnUtils.uploadImage("common", files, mDataManager.getToken(), "0");
              uploadImageToQnUtils.setPicCallback(new UploadImageToQnUtils.QiniuTokenListener() {
                @Override
                public void onSuccessedcallBack(List<String> imageUrlList, String domain) {
                  // The keys are joined with commas and no trailing comma: ["a.jpg","b.jpg"] gives
                  // "a.jpg,b.jpg", and a single key gives just that key.
                  StringBuffer imageUrl = new StringBuffer();
                  for (int i = 0; i < imageUrlList.size(); i++) {
                    if (i == imageUrlList.size() - 1) {
                      imageUrl.append(imageUrlList.get(i));
                    } else {
                      imageUrl.append(imageUrlList.get(i) + ",");
                    }
                  }
                  saveUserhead(imageUrl.toString(), domain);
                }

                @Override
                public void onFailedcallBack() {
                  Utils.showMsg(activity, R.string.account_msg_upload_icon_failed);
                  ProgressDlgHelper.closeDialog();
                }
              });
            }
          }).show(activity.getSupportFragmentManager(), "selectPic");
    }

  }

  /**
   * Sends the uploaded key to the server and, once the server accepts it, stores the full image
   * URL in the cached user; the progress dialog is closed on success, failure, error and when no
   * activity is found.
   */
  private void saveUserhead(String imageUrl, String domain) {
    final Activity activity = getCurrActivity();
    // With no activity, the server call is skipped entirely and only the dialog is dismissed.
    if (activity == null) {
      ProgressDlgHelper.closeDialog();
    }else {
      mUserService.updateUserImage(imageUrl,
          mDataManager.getToken()).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new BaseAction<BaseResponse>(activity) {
            @Override
            public void onSuccessedCall(
                BaseResponse response) {
              ProgressDlgHelper.closeDialog();
              Utils.showMsg(activity, R.string.header_mine_upimgsucces);
              User user = mDataManager.getUserInfo();
              if (user != null) {
                // The cached URL is domain + "/" + key unless the domain already ends with "/":
                // domain "img.host" and key "a.jpg" give "img.host/a.jpg", domain "img.host/"
                // gives the same, and an empty domain leaves just "a.jpg".
                String url = "";
                if (!TextUtils.isEmpty(domain)) {
                  url += domain;
                  if (!domain.endsWith("/")) {
                    //防止七牛没带/的情况
                    url += "/";
                  }
                }
                url += imageUrl;
                user.setImage(url);
                mDataManager.saveUserInfo(user);
              }
            }

            @Override
            public void onFailedCall(
                BaseResponse response) {
              ProgressDlgHelper.closeDialog();
            }
          }, new ThrowableAction(activity) {
            @Override
            public void call(Throwable throwable) {
              throwable.printStackTrace();
              ProgressDlgHelper.closeDialog();
            }
          });
    }
  }

  /**
   * The same two-step lookup the page openers inline: React's current activity first, then App's
   * tracked one; the result may still be null.
   */
  public Activity getCurrActivity() {
    Activity activity = getCurrentActivity();
    if (activity == null) {
      activity = App.getApplication().getCurActivity();
    }
    return activity;
  }

  @ReactMethod
  public void updateNativePermissions(String permissionsStr) {
    Log.d("devtrace", "updateNativePermissions: "+permissionsStr);
    // The string is stored exactly as JS sends it, with no parsing here.
    mDataManager.saveNativePermission(permissionsStr);
  }
}
