/*
 * Runs the home screen: it checks for an immediate in-app update, asks for storage permissions and
 * builds the add-bookmark dialog, then fetches remote data. That data fills a horizontal strip
 * with server bookmarks followed by local database bookmarks, and also carries config flags.
 * Tapping a bookmark goes through showRewardedAds, which plays a preloaded rewarded ad first when
 * the remote config enabled ads, then opens the link in WebviewActivity. SearchActivity hands a
 * newly saved bookmark back through GlobalMethods.bookmarkData and bookmarkAdd, which onResume
 * consumes. The rewardedAdView field is the state shared between ad loading and bookmark taps.
 */
package com.aw.player.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aw.player.R;
import com.aw.player.adapters.BookmarkAdapter;
import com.aw.player.database.BookmarkList;
import com.aw.player.database.DatabaseClient;
import com.aw.player.models.BaseResponse;
import com.aw.player.models.BookmarkData;
import com.aw.player.models.MainDataWrapper;
import com.aw.player.network.RetrofitCall;
import com.aw.player.utils.GlobalMethods;
import com.aw.player.utils.ShareUtils;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements BookmarkAdapter.BookmarkClickListener {

    /**
     * Request code passed to startUpdateFlowForResult and matched in onActivityResult, which tells
     * update results apart from the settings screen's request 101.
     */
    private static final int IMMEDIATE_APP_UPDATE_REQ_CODE = 124;
    private String TAG = "PLAYER_DEV";
    private Dialog add_dialog, up_dialog;
    private AppUpdateManager appUpdateManager;
    private EditText title, link;
    private MaterialRippleLayout addBmk;
    private AppCompatButton btnAdd;
    private BookmarkAdapter bookmarkAdapter;
    private RecyclerView bookmarkRecycler;
    /**
     * List handed to BookmarkAdapter; onItemClickListener reads it by position and the scroll
     * calls use its size.
     */
    private List<BookmarkData> bookmarkLists = new ArrayList<>();
    private ShareUtils shareUtils;
    /**
     * Holds the ad loaded by loadRewardedAd; it is null when none is ready, and then
     * showRewardedAds opens the bookmark directly.
     */
    private RewardedAd rewardedAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        // The update check is asynchronous, so the rest of onCreate runs without waiting for it.
        checkUpdate();
        // Asks for storage read and write access; only the permanently denied case is handled, by
        // offering the app settings page.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    showSettingsDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // Continues the request so the system permission dialog is still shown after the
                // rationale callback.
                permissionToken.continuePermissionRequest();
            }
        }).check();
        // Order matters: initViews sets shareUtils and finds addBmk and bookmarkRecycler, and
        // initBookmarkDialog sets title and link; execute and showBookmarkDialog use all of these.
        initViews();
        initBookmarkDialog();
        execute();
    }

    private void initViews() {
        shareUtils = new ShareUtils(getApplicationContext());
        // Resets the ads flag to "0" on every launch; getData sets it to "1" only when the server
        // config asks for ads.
        shareUtils.saveString("show_ads", "0");
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        addBmk = findViewById(R.id.addBmk);
        bookmarkRecycler = findViewById(R.id.bookmarkRecycler);
    }

    private void execute() {
        // Sends the messaging token to the server once it is available; a failed token fetch is
        // ignored.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        String token = task.getResult();
                        try {
                            updateToken(token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Horizontal and not reversed, so the newest appended item sits at the end and
        // scrollToPosition(size - 1) reveals it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        bookmarkRecycler.setLayoutManager(linearLayoutManager);
        bookmarkRecycler.setItemAnimator(new DefaultItemAnimator());
        bookmarkAdapter = new BookmarkAdapter(getApplicationContext(), bookmarkLists);
        bookmarkRecycler.setAdapter(bookmarkAdapter);
        bookmarkAdapter.setOnItemClickListener(this);

        findViewById(R.id.btnSearch).setOnClickListener(view -> startActivity(new Intent(MainActivity.this, SearchActivity.class)));
        addBmk.setOnClickListener(view -> showBookmarkDialog());

        // getData only enqueues a request, so this catch covers errors raised while building or
        // enqueuing it; in that case only local bookmarks are shown.
        try {
            getData();
        } catch (Exception e) {
            e.printStackTrace();
            setBookmarkFromLocalDb();
        }
    }

    /**
     * The dialog is built once and reused by showBookmarkDialog; its fields are cleared after each
     * successful add so the next opening starts empty.
     */
    private void initBookmarkDialog() {
        add_dialog = new Dialog(MainActivity.this, R.style.animatedDialog);
        add_dialog.setContentView(R.layout.add_bookmark_dialog);
        add_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        add_dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        add_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView closeButton = add_dialog.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(v -> add_dialog.dismiss());


        title = add_dialog.findViewById(R.id.title);
        link = add_dialog.findViewById(R.id.link);

        closeButton.setOnClickListener(v -> add_dialog.dismiss());

        btnAdd = add_dialog.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(v -> {
            // The title is validated before the link, so when both are empty only the title shows
            // an error.
            if (TextUtils.isEmpty(title.getText().toString())) {
                title.requestFocus();
                title.setError("Please enter title");
            } else if (TextUtils.isEmpty(link.getText().toString())) {
                link.requestFocus();
                link.setError("Please enter link");
            } else {
                DateFormat formatter = DateFormat.getDateTimeInstance();
                String dateString = formatter.format(new Date());
                BookmarkList bookmarkList = new BookmarkList();
                bookmarkList.setTitle(title.getText().toString());
                bookmarkList.setLink(link.getText().toString());
                String icon = "";
                try {
                    // The icon URL comes from the link's host. A link without a scheme, such as
                    // plain "example.com", throws MalformedURLException, and icon stays an empty
                    // string.
                    icon = "https://www.google.com/s2/favicons?sz=64&domain_url=" + new URL(link.getText().toString()).getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                bookmarkList.setIcon(icon);
                bookmarkList.setDatetime(dateString);
                // addData returns the new row id, which becomes the bookmark id in both the stored
                // row and the adapter item.
                long b_id = DatabaseClient
                        .getInstance(getApplicationContext())
                        .getAppDatabase()
                        .bookmarkDao()
                        .addData(bookmarkList);

                bookmarkList.setB_id((int) b_id);
                BookmarkData bookmarkData = new BookmarkData();
                bookmarkData.setBid(String.valueOf(b_id));
                bookmarkData.setTitle(title.getText().toString());
                bookmarkData.setLink(link.getText().toString());
                bookmarkData.setIcon(icon);
                // Flagged as local, the same way setBookmarkFromLocalDb flags every database row.
                bookmarkData.setLocal(true);

                bookmarkAdapter.add(bookmarkData);
                // Scrolls to the last index of bookmarkLists, where the item just added is
                // expected to be.
                bookmarkRecycler.getLayoutManager().scrollToPosition(bookmarkLists.size() - 1);
                add_dialog.dismiss();
                // The fields are cleared only on success; after a validation error the typed text
                // stays.
                title.setText("");
                link.setText("");
            }
        });


    }

    /**
     * Called only when the server's update_alert flag is "1"; shows a video thumbnail and opens
     * the video on tap.
     */
    private void initUpdateDialog(String videoLink) {
        up_dialog = new Dialog(MainActivity.this, R.style.animatedDialog);
        up_dialog.setContentView(R.layout.update_alert_dialog);
        up_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        up_dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        up_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView closeButton = up_dialog.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(v -> up_dialog.dismiss());
        FrameLayout playVideo = up_dialog.findViewById(R.id.playVideo);
        ImageView youtubeThumbnail = up_dialog.findViewById(R.id.youtubeThumbnail);
        String ytId = GlobalMethods.extractYTId(videoLink);
        Log.d("AAAAAAA", "VideoId : " + ytId);
        String img_url = "https://img.youtube.com/vi/" + ytId + "/mqdefault.jpg";
        Picasso.get().load(img_url).into(youtubeThumbnail);

        playVideo.setOnClickListener(v -> {
            try {
                // A null id from extractYTId shows "Invalid Video Link" instead of launching
                // anything.
                if (ytId != null) {
                    // The YouTube app scheme is tried first; when no app handles it, the web watch
                    // page opens instead.
                    Intent appIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("vnd.youtube:" + ytId));
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.youtube.com/watch?v=" + ytId));
                    try {
                        startActivity(appIntent);
                    } catch (ActivityNotFoundException ex) {
                        startActivity(webIntent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Invalid Video Link", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid Video Link", Toast.LENGTH_SHORT).show();
            }
        });
        up_dialog.show();
    }

    private void getData() {
        // One call returns server bookmarks, a domain list and config; each branch below, success
        // or failure, also lists the local database bookmarks.
        RetrofitCall.getApi().getData("YXdwbGF5ZXJAIzIwMjI=").enqueue(new Callback<MainDataWrapper>() {
            @Override
            public void onResponse(Call<MainDataWrapper> call, Response<MainDataWrapper> response) {
                // Non-2xx responses list only the local bookmarks.
                if (response.isSuccessful()) {
                    MainDataWrapper wrapper = response.body();
                    if (wrapper.getData() != null) {
                        if (wrapper.getData().getData1() != null) {
                            // Server bookmarks are added before local ones, so local bookmarks
                            // follow them in the strip.
                            bookmarkAdapter.addAll(wrapper.getData().getData1());
                        }
                        setBookmarkFromLocalDb();
                        if (wrapper.getData().getData2() != null) {
                            // Replaces the shared domain list only when the response carries one;
                            // otherwise the previous list is kept.
                            GlobalMethods.domainList = wrapper.getData().getData2();
                        }
                        if (wrapper.getData().getData3() != null) {
                            // Ads are enabled only by the exact string "1"; the flag is then
                            // stored and an ad preloaded so a later bookmark tap can show it.
                            if (wrapper.getData().getData3().getShow_ads().equals("1")) {
                                shareUtils.saveString("show_ads", "1");
                                loadRewardedAd();
                            }
                            if (wrapper.getData().getData3().getUpdate_alert().equals("1")) {
                                initUpdateDialog(wrapper.getData().getData3().getUpdate_video());
                            }
                        }
                    } else {
                        setBookmarkFromLocalDb();
                    }
                } else {
                    setBookmarkFromLocalDb();
                }
            }

            @Override
            public void onFailure(Call<MainDataWrapper> call, Throwable t) {
                Log.d("HEHEHE", "onFailure: " + t.getMessage());
                // Passes the failure to GlobalMethods.fetchErrorMessage, then falls back to the
                // local bookmarks.
                GlobalMethods.fetchErrorMessage(t, getApplicationContext());
                setBookmarkFromLocalDb();
            }
        });
    }

    /**
     * Appends every stored row as a local BookmarkData without clearing the adapter first, so it
     * runs after any server bookmarks are added.
     */
    private void setBookmarkFromLocalDb() {
        List<BookmarkList> bookmarkLists = DatabaseClient.getInstance(this).getAppDatabase().bookmarkDao().getBookmarkData();
        for (BookmarkList bookmarkList : bookmarkLists) {
            BookmarkData bookmarkData = new BookmarkData();
            bookmarkData.setBid(String.valueOf(bookmarkList.getB_id()));
            bookmarkData.setTitle(bookmarkList.getTitle());
            bookmarkData.setLink(bookmarkList.getLink());
            bookmarkData.setIcon(bookmarkList.getIcon());
            bookmarkData.setLocal(true);
            bookmarkAdapter.add(bookmarkData);
        }
    }

    /**
     * Registers the token with the server; neither the response nor a failure is acted on.
     */
    private void updateToken(String token) {
        RetrofitCall.getApi().updateToken("YXdwbGF5ZXJAIzIwMjI=", token).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bookmarkAdapter != null) {
            // SearchActivity sets bookmarkAdd and bookmarkData after saving a bookmark. This
            // appends that bookmark once on return and resets the flag, so later resumes don't add
            // it again.
            if (GlobalMethods.bookmarkAdd) {
                bookmarkAdapter.add(GlobalMethods.bookmarkData);
                bookmarkRecycler.getLayoutManager().scrollToPosition(bookmarkLists.size() - 1);
                GlobalMethods.bookmarkAdd = false;
            }
        }
    }

    private void showBookmarkDialog() {
        // Focus goes to link and then title, so the title field is the one focused when the dialog
        // opens.
        link.requestFocus();
        title.requestFocus();
        add_dialog.show();
    }

    @Override
    public void onItemClickListener(int position) {
        // Every bookmark tap goes through the ad check, using the link at the tapped position in
        // bookmarkLists.
        showRewardedAds(bookmarkLists.get(position).getLink());
    }

    private void showBookmark(String link) {
        Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
        intent.putExtra("url", link);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The load is asynchronous; rewardedAdView is set only in onAdLoaded, and a failed load sets
     * it to null so that taps open bookmarks directly.
     */
    private void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(MainActivity.this, getString(R.string.rewarded_ad_unit), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                rewardedAdView = rewardedAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                rewardedAdView = null;
            }
        });
    }

    /**
     * With no loaded ad the bookmark opens at once; otherwise it opens after the ad is
     * dismissed or fails to show.
     */
    private void showRewardedAds(String link) {
        if (rewardedAdView != null) {
            rewardedAdView.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // A rewarded ad object can be shown only once, so it is cleared and the next
                    // ad preloaded before the link opens.
                    rewardedAdView = null;
                    loadRewardedAd();
                    showBookmark(link);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // Clears the ad so the next click opens the bookmark directly, and opens this one.
                    rewardedAdView = null;
                    showBookmark(link);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }
            });
            // The reward callback does nothing; the bookmark opens on dismissal whether or not a
            // reward was earned.
            rewardedAdView.show(MainActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                }
            });
        } else {
            showBookmark(link);
        }
    }

    /**
     * Offered when a storage permission is permanently denied; the positive button opens this
     * app's system settings page.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        builder.setPositiveButton(getString(R.string.go_to_settings), (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();

    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 101 is not matched in onActivityResult, so returning from settings changes
        // nothing here.
        startActivityForResult(intent, 101);
    }

    private void checkUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Starts the immediate flow when an update is available and allows the immediate type,
            // and resumes it when an immediate update is already in progress.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                startUpdateFlow(appUpdateInfo);
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startUpdateFlow(appUpdateInfo);
            }
        });
    }

    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, IMMEDIATE_APP_UPDATE_REQ_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only update-flow results are handled: a cancel closes the activity, OK shows a
        // confirmation, and any other result shows a failure message and checks again, which can
        // restart the flow.
        if (requestCode == IMMEDIATE_APP_UPDATE_REQ_CODE) {
            if (resultCode == RESULT_CANCELED) {
                finish();
                Toast.makeText(getApplicationContext(), "Update canceled", Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "App Updated", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Failed to update", Toast.LENGTH_LONG).show();
                checkUpdate();
            }
        }
    }
}
