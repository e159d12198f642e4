/*
 * Hosts the app's main screen: five bottom tabs, each switching to one of five fragments held in a
 * shared list whose index equals the tab's view id. initSavedInstanceStateData fills that list
 * first, either with new fragments or with the ones the FragmentManager restored;
 * addViewIntoContent then inflates the layout and builds the tabs. Clicking a tab runs
 * onCheckedChanged, which adds, hides and shows fragments in one transaction. Startup also starts
 * auto-login and a config load that leads to a version check, and it compares the app's
 * signing-certificate MD5 against fixed fragments. Back opens an exit dialog instead of closing.
 */
package company.szkj.composition;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.base.ABaseFragment;
import company.szkj.composition.common.OnLoadDataListener;
import company.szkj.composition.common.OnNetLoadDataListener;
import company.szkj.composition.dialog.AppUpdateDialog;
import company.szkj.composition.ui.me.MineFragment;
import company.szkj.composition.newarticle.ArticleFragment;
import company.szkj.composition.ui.studysea.StudySeaFragment;
import company.szkj.composition.ui.vip.UploadWriteWordActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class MainActivity extends ABaseActivity implements RadioGroup.OnCheckedChangeListener {


    /**
     * Bundle keys for the selected tab and for each fragment reference; restore must read the same
     * keys that onSaveInstanceState writes.
     */
    private static final String CURRENT_TAB_INDEX = "currentTabIndex";
    private static final String HOME_FRAGMENT_KEY = "fragmentHome"; //首页 ；
    private static final String MINE_FRAGMENT_KEY = "fragmentMine"; //我的
    private static final String FIND_FRAGMENT_KEY = "findFragment"; //发现
    private static final String FIND_ARTICLE_KEY = "articleFragment"; //他写
    private static final String FIND_STUDY_SEA_KEY = "studySeaFragment"; //学海
    /**
     * Indexed by tab id, so the add order in initSavedInstanceStateData must match the order of
     * mTxtTitles: index 2 is the third tab and the study-sea fragment.
     */
    private ArrayList<ABaseFragment> fragmentList = new ArrayList<>();

    /**
     * Set in initWidget to the latest created activity, so other code can reach it statically.
     */
    public static MainActivity instance;

    @ViewInject(R.id.mLlCenterContent)
    private LinearLayout mLlCenterContent;

    /**
     * 当前显示的Fragment page index
     */
    public int currentTabIndex = 0;

    @ViewInject(R.id.mRgBottomTab)
    private RadioGroup mRgBottomTab;
    @ViewInject(R.id.iVWriteCompsition)
    private ImageView iVWriteCompsition;

    /**
     * Parallel arrays, one entry per tab; the length of mTxtTitles sets the tab count (five), and
     * the other two are read only where they are long enough.
     */
    private final String[] mTxtTitles = new String[]   {"主页", "素材", "学海", "他写", "我的"};
    private final int[] mTxtDrawable = new int[] {R.drawable.bottom_tab_home_selector, R.drawable.bottom_tab_find_selector, R.drawable.bottom_tab_studysea_selector, R.drawable.bottom_tab_sign_selector, R.drawable.bottom_tab_user_selector};
    private final int[] mTxtColors = new int[] {R.drawable.bule_grey_txt_selector, R.drawable.bule_grey_txt_selector, R.drawable.bule_grey_txt_selector, R.drawable.bule_grey_txt_selector, R.drawable.bule_grey_txt_selector};

    private HomeFragment homeFragment;
    private FindFragment findFragment;
    private StudySeaFragment studySeaFragemnt;
    private ArticleFragment articleFragment;
    private MineFragment mineFragment;


    @Override
    public void initSavedInstanceStateData(Bundle savedInstanceState) {
        LogUtil.e("MainActivity", "MainActivity initSavedInstanceStateData");
        // Cleared first so a repeated call cannot append a second set of five fragments.
        fragmentList.clear();
        if (savedInstanceState != null) {
            // Reuses the instances the FragmentManager recreated; making new ones here would leave
            // the restored fragments attached alongside fresh copies.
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
            // Falls back to the first tab when no index was saved.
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


    // 内存恢复的时候调用(内存不足时系统回收内存，再返回该Activity) 保存当前显示的Fragment
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.e("MainActivity", "MainActivity onSaveInstanceState");
        // putFragment stores a reference to a fragment the manager already holds, which is what
        // lets getFragment return the same instance after the activity is recreated.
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

    @Override
    public void addViewIntoContent() {
        // The layout goes in before initWidget, because the tab-building code adds buttons to the
        // RadioGroup inside this layout.
        addView(R.layout.activity_main_view);
        initWidget();
        // The progress dialog stays open from loadStart until loadEnd.
        userSystemUtils.autoLogin(ApplicationLL.getContext(), spUtils, new OnNetLoadDataListener() {
            @Override
            public void loadStart() {
                LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在初始化数据...");
            }

            @Override
            public void loadEnd() {
                LProgressLoadingDialog.closeDialog();
            }
        });
        // The app version check runs only after the service config has loaded successfully.
        userSystemUtils.getServiceConfig(ApplicationLL.getContext(), new OnLoadDataListener() {
            @Override
            public void loadSuccess() {
                AppUpdateDialog.checkThisAppVersion(mActivity);
            }
        });
    }

    protected void initWidget() {
        // The tabs must exist before setCurrentBottomTab, which searches the RadioGroup's children
        // by index.
        createButtomTabItems();
        instance = this;
        setCurrentBottomTab(currentTabIndex);

        // 校验所在app的签名md5，不匹配则退出
        String sMd5Str = getSMd5Str();
        // An empty result (package not found or MD5 unavailable) skips the check; otherwise a hex
        // digest that does not begin and end with the fixed fragments closes all activities.
        if (!TextUtils.isEmpty(sMd5Str)) {
            if (!sMd5Str.startsWith("5d1691") || !sMd5Str.endsWith("493b8a")) {
                AppManager.getAppManager().finishAllActivity();
            }
        }
    }

    public String getSMd5Str() {
        PackageInfo firstPkg;
        try {
            firstPkg = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            String s = encryptionMD5(firstPkg.signatures[0].toByteArray());
            return s;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 对字节数组md5加密，返回十六进制字符串
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(byteStr);

            byte[] byteArray = messageDigest.digest();

            // Each byte is masked to 0–255 and written as two lowercase hex digits, giving 32
            // characters for the 16-byte digest. For example, byte 0x0A gives "a", padded to "0a",
            // and byte -1 becomes 255, written as "ff". If MD5 is unavailable the buffer stays
            // empty and "" is returned.
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }


    private void createButtomTabItems() {
        // The listener is set before any button exists, so later checks, including the
        // performClick in setCurrentBottomTab, reach onCheckedChanged.
        mRgBottomTab.setOnCheckedChangeListener(this);
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < mTxtTitles.length; i++) {
            RadioButton tab = (RadioButton) inflater.inflate(R.layout.base_layout_buttom_radiobutton,
                    null);
            // Width 0 with weight 1 splits the bar equally among the tabs.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,
                    RadioGroup.LayoutParams.MATCH_PARENT, 1);
            tab.setLayoutParams(params);
            // The view id is the tab's index, which onCheckedChanged uses directly as the position
            // in fragmentList.
            tab.setId(i);
            tab.setText(mTxtTitles[i]);
            if (mTxtDrawable != null && mTxtDrawable.length > i)
                tab.setCompoundDrawablesWithIntrinsicBounds(0, mTxtDrawable[i], 0, 0);
            if (mTxtColors != null && mTxtColors.length > i) {
                try {
                    // Parses the selector XML into a ColorStateList for checked/unchecked text
                    // colours; on any failure the exception is swallowed and the button keeps its
                    // default colour.
                    XmlResourceParser xrp = getResources()
                            .getXml(mTxtColors[i]);
                    ColorStateList csl = ColorStateList.createFromXml(
                            getResources(), xrp);
                    xrp.close();
                    if (csl != null) {
                        tab.setTextColor(csl);
                    }
                } catch (Exception e) {
                }

            }
            mRgBottomTab.addView(tab);
        }
    }

    /**
     * Stores the index, then clicks the matching button so the fragment switch goes through
     * onCheckedChanged; a position with no matching child selects nothing.
     */
    private void setCurrentBottomTab(int position) {
        this.currentTabIndex = position;
        int childCount = mRgBottomTab.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton childAt = (RadioButton) mRgBottomTab.getChildAt(i);
            if (i == position) {
                childAt.performClick();
                break;
            } else
                continue;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab change first runs the VIP-status check for the logged-in user.
        if (ApplicationLL.instance != null) {
            userSystemUtils.sysCheckVipIsLost(ApplicationLL.instance.getLoginUser(), spUtils);
        }
        currentTabIndex = checkedId;
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // Adds any fragment not yet in the manager, so the first switch attaches all five at once
        // and later switches only hide and show them.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (!fragmentList.get(i).isAdded())
                beginTransaction.add(mLlCenterContent.getId(), fragmentList.get(i));
        }
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == currentTabIndex)
                continue;
            beginTransaction.hide(fragmentList.get(i));
        }
        // All changes are committed together, so only the selected fragment ends up visible.
        beginTransaction.show(fragmentList.get(currentTabIndex)).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and opens the exit dialog rather than finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        String okString = resources.getString(R.string.exit_ok_comment);
        String tipString = resources.getString(R.string.exit_tip_comment);
        LDialog.openMessageDialog(okString, resources.getString(R.string.exit_cancel), "温馨提示"
                , tipString, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            // This button clears the logged-in user and the cached config, then
                            // closes every activity.
                            case R.id.cancleView:
                                LDialog.closeLDialog();
                                if (ApplicationLL.instance != null) {
                                    ApplicationLL.instance.setLoginUser(null);
                                    ApplicationLL.instance.configInfo = null;
                                }
                                AppManager.getAppManager().finishAllActivity();
                                break;
                            // This button only closes the dialog and calls
                            // AppInstallationUtil.pingjiaMyApp; the app stays open.
                            case R.id.okView:
                                LDialog.closeLDialog();
                                boolean isSusscess = true;
                                if (isSusscess) {
                                    AppInstallationUtil.pingjiaMyApp(mActivity);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }, mActivity);
    }

    @OnClick({R.id.iVWriteCompsition})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iVWriteCompsition:
                // The upload screen opens only when checkUserLoginStatus returns true.
                if (userSystemUtils.checkUserLoginStatus(mActivity)) {
                    goActivity(UploadWriteWordActivity.class);
                }
                break;
            default:
                break;
        }
    }
}
