/*
 * Main tabbed screen that hosts five fragment pages behind a row of radio buttons built in code,
 * and swaps pages by hiding and showing them in one container. Fragments and the selected tab
 * index are saved to and restored from the instance state bundle, so a recreated activity reuses
 * the same fragments. When the content view is built, it lays out the tabs, compares the signing
 * certificate's MD5 hex with a fixed prefix and suffix, starts automatic login and fetches server
 * configuration before a version check. The back key opens an exit dialog instead of closing the
 * screen.
 */
package company.szkj.composition.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import com.yljt.platform.utils.AppInstallationUtil;
import com.yljt.platform.utils.AppManager;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LDialog;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.base.ABaseFragment;
import company.szkj.composition.common.OnLoadDataListener;
import company.szkj.composition.common.OnNetLoadDataListener;
import company.szkj.composition.common.SystemConst;
import company.szkj.composition.dialog.AppUpdateDialog;
import company.szkj.composition.ui.ai.AiWriteCommonActivity;
import company.szkj.composition.ui.me.MineFragment;
import company.szkj.composition.ui.newarticle.ArticleFragment;
import company.szkj.composition.ui.studysea.StudySeaFragment;
import company.szkj.composition.ui.vip.AdminUploadWriteWordActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * The checked radio button id is used directly as the index into fragmentList, because each
 * button's id is set to its loop position when the tabs are built.
 */
public class MainActivity extends ABaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String HOME_FRAGMENT_KEY = "fragmentHome";
    private static final String FIND_FRAGMENT_KEY = "findFragment";
    private static final String FIND_STUDY_SEA_KEY = "studySeaFragment";//学海字样
    private static final String FIND_ARTICLE_KEY = "articleFragment";
    private static final String MINE_FRAGMENT_KEY = "fragmentMine";
    private static final String CURRENT_TAB_INDEX = "currentTabIndex";
    /**
     * Set in initWidget to the latest created instance, so other code can reach this screen
     * statically.
     */
    public static MainActivity instance;
    @ViewInject(R.id.mRgBottomTab)
    private RadioGroup mRgBottomTab;//按钮切换栏
    @ViewInject(R.id.mLlCenterContent)
    private LinearLayout mLlCenterContent;//中间布局
    /**
     * Ordered page list: position i here must match button i built from mTxtTitles, since
     * onCheckedChanged indexes this list with the checked id.
     */
    private ArrayList<ABaseFragment> fragmentList = new ArrayList<>();
    private HomeFragment homeFragment; // 首页fragment
    private FindFragment findFragment; // 发现fragment
    private StudySeaFragment studySeaFragemnt; //学海fragment
    private ArticleFragment articleFragment; // 精粹字样的fragment
    private MineFragment mineFragment;//我的fragment
    @ViewInject(R.id.tvAiWriteComposition)
    private View tvAiWriteComposition;
    @ViewInject(R.id.tvUploadWriteComposition)
    private View tvUploadWriteComposition;
    /**
     * Index of the visible page, written by setCurrentBottomTab and onCheckedChanged and saved
     * under CURRENT_TAB_INDEX.
     */
    public int currentTabIndex = 0;// 当前所在的页签
    /**
     * Titles, icons and text colours are parallel arrays read by the same index i when building
     * button i; the title array's length decides how many buttons exist.
     */
    private final String[] mTxtTitles = {"主页", "素材", "技巧", "精选", "我的"};
    private final int[] mTxtDrawable = {
            R.drawable.bottom_tab_home_selector,//主页
            R.drawable.bottom_tab_find_selector,//发现
            R.drawable.bottom_tab_studysea_selector,
            R.drawable.bottom_tab_sign_selector,
            R.drawable.bottom_tab_user_selector   //我的
    };
    private final int[] mTxtColors = {
            R.drawable.bule_grey_txt_selector, //主页
            R.drawable.bule_grey_txt_selector, //发现
            R.drawable.bule_grey_txt_selector,
            R.drawable.bule_grey_txt_selector,
            R.drawable.bule_grey_txt_selector  //我的
    };

    /**
     * Fills fragmentList either with fragments the FragmentManager restored from the bundle or
     * with new instances, always in the same five-slot order.
     */
    @Override
    public void initSavedInstanceStateData(Bundle savedInstanceState) {
        LogUtil.e("MainActivity", "MainActivity initSavedInstanceStateData");
        // Clearing first keeps the list at exactly five entries if this runs again, since each
        // branch appends all five.
        fragmentList.clear();
        if (savedInstanceState != null) {
            // Lookups use the same keys onSaveInstanceState writes, so each restored fragment
            // returns to its own slot rather than being duplicated by a fresh instance.
            homeFragment = (HomeFragment) getSupportFragmentManager().getFragment(savedInstanceState, HOME_FRAGMENT_KEY);
            findFragment = (FindFragment) getSupportFragmentManager().getFragment(savedInstanceState, FIND_FRAGMENT_KEY);
            studySeaFragemnt = (StudySeaFragment) getSupportFragmentManager().getFragment(savedInstanceState, FIND_STUDY_SEA_KEY);
            articleFragment = (ArticleFragment) getSupportFragmentManager().getFragment(savedInstanceState, FIND_ARTICLE_KEY);
            mineFragment = (MineFragment) getSupportFragmentManager().getFragment(savedInstanceState, MINE_FRAGMENT_KEY);
            fragmentList.add(homeFragment);
            fragmentList.add(findFragment);
            fragmentList.add(studySeaFragemnt);
            fragmentList.add(articleFragment);
            fragmentList.add(mineFragment);
            // Defaults to the first tab when the bundle holds no saved index.
            currentTabIndex = savedInstanceState.getInt(CURRENT_TAB_INDEX, 0);
        } else {
            homeFragment = new HomeFragment();
            fragmentList.add(homeFragment);
            findFragment = new FindFragment();
            fragmentList.add(findFragment);
            studySeaFragemnt = new StudySeaFragment();
            fragmentList.add(studySeaFragemnt);
            articleFragment = new ArticleFragment();
            fragmentList.add(articleFragment);
            mineFragment = new MineFragment();
            fragmentList.add(mineFragment);
        }
    }


    /**
     * Stores references to the fragments plus the current tab so initSavedInstanceStateData can
     * rebuild the same page set after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {//保存数据的时刻
        LogUtil.e("MainActivity", "MainActivity onSaveInstanceState");
        if (homeFragment != null) {
            getSupportFragmentManager().putFragment(outState, HOME_FRAGMENT_KEY, homeFragment);
        }
        if (findFragment != null) {
            getSupportFragmentManager().putFragment(outState, FIND_FRAGMENT_KEY, findFragment);
        }
        if (studySeaFragemnt != null) {
            getSupportFragmentManager().putFragment(outState, FIND_STUDY_SEA_KEY, studySeaFragemnt);
        }
        if (articleFragment != null) {
            getSupportFragmentManager().putFragment(outState, FIND_ARTICLE_KEY, articleFragment);
        }
        if (mineFragment != null) {
            getSupportFragmentManager().putFragment(outState, MINE_FRAGMENT_KEY, mineFragment);
        }
        outState.putInt(CURRENT_TAB_INDEX, currentTabIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Order matters here: the layout must be added before initWidget uses the injected views, and
     * refreshAiView reads the current SystemConst.isShowAi value.
     */
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_main_view);
        initWidget();
        refreshAiView();
        //自动登录
        userSystemUtils.autoLogin(ApplicationLL.getContext(), spUtils, new OnNetLoadDataListener() {
            @Override
            public void loadStart() {
                LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在初始化数据...");
            }

            @Override
            public void loadEnd() {
                LProgressLoadingDialog.closeDialog();
                //登录结束,刷新我的数据
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The login result may arrive before the mine page is attached, so the
                        // refresh is skipped unless it is already added.
                        if (mineFragment != null && mineFragment.isAdded()) {
                            mineFragment.lazyLoadData();
                        }
                    }
                });
            }
        });
        //获取服务器配置信息
        userSystemUtils.getServiceConfig(ApplicationLL.getContext(), new OnLoadDataListener() {
            // The version check runs only after the server configuration has loaded successfully.
            @Override
            public void loadSuccess() {
                //检查版本更新
                AppUpdateDialog.checkThisAppVersion(mActivity);
            }
        });
    }

    /**
     * Builds the tab buttons before selecting one, because setCurrentBottomTab looks the button up
     * among the radio group's children.
     */
    protected void initWidget() {
        createButtomTabItems();
        instance = MainActivity.this;
        // Selecting the tab clicks its button, which triggers onCheckedChanged and shows the
        // matching fragment.
        setCurrentBottomTab(currentTabIndex);
        tvUploadWriteComposition.setVisibility(View.GONE);//隐藏'我要写作字样'
        // When no digest string is produced the comparison is skipped; otherwise a mismatch on the
        // first or last six hex characters closes every activity.
        String sMd5Str = getSMd5Str();
        if (!TextUtils.isEmpty(sMd5Str)) {
            if (!(sMd5Str.startsWith("5d1691") && sMd5Str.endsWith("493b8a"))) {//签名MD5不符时退出
                AppManager.getAppManager().finishAllActivity();
            }
        }
    }

    /**
     * 获取应用签名MD5字符串
     */
    public String getSMd5Str() {
        // Reads the first signing certificate of this package and returns its MD5 as lowercase
        // hex, or an empty string if package info cannot be found.
        Signature signature = null;
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        signature = packageInfo.signatures[0];
        String something = encryptionMD5(signature.toByteArray());
        return something;
    }

    /**
     * Hashes the bytes with MD5 and writes each of the 16 digest bytes as two lowercase hex
     * digits, giving 32 characters.
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();

            for (int i = 0; i < byteArray.length; i++) {
                // Masking with 0xFF turns negative bytes into 0 to 255; a value like 0x0A gives
                // "a", which is padded to "0a", while -1 becomes 255 and gives "ff".
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the buffer stays empty and an empty string is returned.
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * 动态生成底部tab的按钮
     */
    private void createButtomTabItems() {
        // The listener is attached before buttons are added so later clicks and performClick calls
        // reach onCheckedChanged.
        mRgBottomTab.setOnCheckedChangeListener(this);
        RadioButton rBtn;
        LayoutInflater layoutInflater = getLayoutInflater();
        for (int i = 0; i < mTxtTitles.length; i++) {
            rBtn = (RadioButton) layoutInflater.inflate(R.layout.base_layout_buttom_radiobutton, null);
            // Zero width with weight 1 shares the bar equally among all buttons.
            rBtn.setLayoutParams(new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            // The id equals the position, which lets onCheckedChanged treat checkedId as a page
            // index.
            rBtn.setId(i);
            rBtn.setText(mTxtTitles[i]);
            if (mTxtDrawable != null && mTxtDrawable.length > i) {
                int drawable = mTxtDrawable[i];
                rBtn.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
            }
            if (mTxtColors != null && mTxtColors.length > i) {
                try {
                    // Each text colour entry is parsed as a colour state list resource; any parse
                    // failure is ignored and the button keeps its inflated colour.
                    XmlResourceParser parser = getResources().getXml(mTxtColors[i]);
                    ColorStateList color = ColorStateList.createFromXml(getResources(), parser);
                    parser.close();
                    if (color != null) {
                        rBtn.setTextColor(color);
                    }
                } catch (Exception e) {
                }
            }
            mRgBottomTab.addView(rBtn);
        }
    }

    /**
     * 设置tab选中
     */
    private void setCurrentBottomTab(int tabSelectPos) {
        // Scans the radio group's children for the one at the requested position; an index outside
        // the child count selects nothing.
        currentTabIndex = tabSelectPos;
        RadioButton rbutton;
        int count = mRgBottomTab.getChildCount();
        for (int i = 0; i < count; i++) {
            rbutton = (RadioButton) mRgBottomTab.getChildAt(i);
            if (i == tabSelectPos) {
                // performClick checks the button, and the group listener then performs the
                // fragment swap.
                rbutton.performClick();
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab change also runs the VIP expiry check for the logged-in user when the
        // application instance exists.
        if (ApplicationLL.instance != null) {
            userSystemUtils.sysCheckVipIsLost(ApplicationLL.instance.getLoginUser(), spUtils);
        }
        currentTabIndex = checkedId;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragments are added lazily on the first tab change, all into the centre layout, so later
        // switches only toggle visibility.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (!fragmentList.get(i).isAdded()) {
                transaction.add(mLlCenterContent.getId(), fragmentList.get(i));
            }
        }
        // Every page except the selected one is hidden so only one fragment is visible in the
        // shared container.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i != currentTabIndex) {//现在这个按钮没有选中，将它隐藏起来
                transaction.hide(fragmentList.get(i));
            }
        }
        // Add, hide and show operations are committed together in one transaction.
        transaction.show(fragmentList.get(currentTabIndex)).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and never passed to the superclass, so leaving the app goes
        // through the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//如果是返回键
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出
     */
    private void showExitDialog() {
        // The button labelled with exit_ok_comment is wired to cancleView and exits; the one
        // labelled exit_cancel is okView.
        String cancleStr = resources.getString(R.string.exit_ok_comment);//退出确认的字样
        String comment = resources.getString(R.string.exit_tip_comment);
        final boolean showPingJiaFlag = true;
        LDialog.openMessageDialog(cancleStr, resources.getString(R.string.exit_cancel), "温馨提示", comment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancleView clears the logged-in user and config before closing every activity;
                // okView closes the dialog and, with the flag fixed to true, calls
                // AppInstallationUtil.pingjiaMyApp.
                switch (v.getId()) {
                    case R.id.cancleView:
                        LDialog.closeLDialog();
                        if (ApplicationLL.instance != null) {
                            ApplicationLL.instance.setLoginUser(null);//退出时清空
                            ApplicationLL.instance.configInfo = null;
                        }
                        AppManager.getAppManager().finishAllActivity();
                        break;
                    case R.id.okView:
                        LDialog.closeLDialog();
                        if (showPingJiaFlag) {
                            AppInstallationUtil.pingjiaMyApp(mActivity);
                        }
                        break;
                }
            }
        }, mActivity);
    }

    /**
     * 根据配置刷新ai写作入口的显示
     */
    public void refreshAiView() {
        // Posted to the UI thread so it can be called from callbacks on other threads; INVISIBLE
        // hides the entry but keeps its layout space.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvAiWriteComposition != null) {
                    tvAiWriteComposition.setVisibility(SystemConst.isShowAi ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Both entries first require a logged-in user, then the storage check, and only open their
     * activity from the storage success callback.
     */
    @OnClick({R.id.tvAiWriteComposition, R.id.tvUploadWriteComposition})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvUploadWriteComposition://上传写作字样
                /************************先判断登录状态*************************************************/
                if (userSystemUtils.checkUserLoginStatus(mActivity)) {
                    userSystemUtils.checkStorage(mActivity, new OnLoadDataListener() {
                        @Override
                        public void loadSuccess() {
                            goActivity(AdminUploadWriteWordActivity.class);
                        }
                    });
                }
                break;
            case R.id.tvAiWriteComposition://ai写作字样
                if (userSystemUtils.checkUserLoginStatus(mActivity)) {
                    userSystemUtils.checkStorage(mActivity, new OnLoadDataListener() {
                        @Override
                        public void loadSuccess() {
                            goActivity(AiWriteCommonActivity.class);
                        }
                    });
                }
                break;
        }
    }
}
