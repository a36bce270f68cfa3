/*
 * Hosts the bottom navigation bar of five tabs and the fragment container, choosing the first
 * fragment from saved state, a push-message intent or the login state. Tab taps go through
 * NavOnClickListener to selectToolsBar for highlighting and to switchContent, which hides the
 * current fragment and shows or adds the target, so the other fragments keep their state. mContent
 * (the shown fragment) and lastId (the highlighted tab) are the shared state that these paths read
 * and update. A registered broadcast receiver can jump to the message screen, two back presses
 * within a second close the activity, and activity results are forwarded only to the matching
 * fragment.
 */
package com.app.weixiaobao.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.app.weixiaobao.R;
import com.app.weixiaobao.broadcast.JPushMessageBroadcastReceiver;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.base.BaseActivity;
import com.app.weixiaobao.util.WeixiaobaoUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {


    /**
     * Fragment tags let switchContent find an instance that is already added by tag and reuse it
     * instead of creating a new one.
     */
    private final static String C_FRAGMENT_TAG = "chosen_fragment";

    private final static String L_FRAGMENT_TAG = "log_fragment";

    private final static String M_FRAGMENT_TAG = "message_fragment";

    private final static String R_FRAGMENT_TAG = "ringe_fragment";

    private final static String P_FRAGMENT_TAG = "personal_fragment";

    /**
     * onActivityResult forwards results with this code only when a PersonalFragment is shown.
     */
    public final static int LOGIN_ACTIVITY_CODE = 1;

    /**
     * onActivityResult forwards results with this code only when a MessageFragment is shown.
     */
    public static final int NITICE_ACTIVITY_CODE = 2;

    /**
     * Static, so the flag is shared by every instance; the first back press sets it and a timer
     * clears it 1000 ms later.
     */
    private static Boolean isExit = false;

    private AQuery aQuery;

    private JPushMessageBroadcastReceiver jPushMessageBroadcastReceiver;

    /**
     * Fragment currently visible in the container; switchContent hides it before showing the next
     * one, so it must be set before any tab switch.
     */
    private Fragment mContent;

    /**
     * Id of the highlighted tab; taps on it are ignored, and it is saved and restored with the
     * instance state.
     */
    private int lastId;

    //菜单的id
    private final int[] tbIds = {R.id.growth_log_nav, R.id.baby_ring_nav, R.id.my_message_nav, R.id.baby_chosen_nav,
            R.id.personal_center_nav};

    //菜单的图标
    private final int[] tbResids = {R.drawable.toolbar_btn_dia, R.drawable.toolbar_btn_cir, R.drawable.toolbar_btn_mes,
            R.drawable.toolbar_btn_sel, R.drawable.toolbar_btn_per};

    //点击时，菜单的图标
    private final int[] tbRPress = {R.drawable.toolbar_btn_dia_press, R.drawable.toolbar_btn_cir_press,
            R.drawable.toolbar_btn_mes_press, R.drawable.toolbar_btn_sel_press, R.drawable.toolbar_btn_per_press};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // setContentView must come first, because initPage and selectToolsBar look up views in
        // this layout.
        initPage();
        // The fragment saved in onSaveInstanceState under "mContent" is reused so a restore does
        // not build a second one; the manager has already re-added it under its own tag.
        if(savedInstanceState != null){
            mContent = getSupportFragmentManager().getFragment(savedInstanceState,"mContent");
            lastId = savedInstanceState.getInt("lastId");
        }

        //是否由点击推送的消息打开
        boolean jpush = getIntent().getBooleanExtra("jpush",false);

        // Priority is restored state, then a push-message launch, then the login state; a restore
        // only re-highlights the saved tab.
        if(mContent != null){ //恢复时，只恢复菜单的选中
            selectToolsBar(lastId);
        }else if(jpush){ //判断消息是否为推送的
            if(mContent == null){
                mContent = new MessageFragment();
            }
            // replace puts only this fragment in the container under the message tag, so later tab
            // switches by tag will not find fragments that were there before.
            getSupportFragmentManager().beginTransaction().replace(R.id.container,mContent,M_FRAGMENT_TAG).commit();
            //选中"消息"
            selectToolsBar(R.id.my_message_nav);
            //打开登录界面
            if(!AppSetting.isLogin(this)) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }else {

            // For example, a logged-in user starts on GrowthLogFragment under "log_fragment" with
            // growth_log_nav highlighted, and otherwise on NearByFragment under "chosen_fragment"
            // with baby_chosen_nav highlighted.
            if(AppSetting.isLogin(this)){//已登录，选中"成长日志"
                if(mContent == null) mContent = new GrowthLogFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container,mContent,L_FRAGMENT_TAG).commit();
                selectToolsBar(R.id.growth_log_nav);
            }else {//未登录，选中"发现精彩"
                if(mContent == null) mContent = new NearByFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container,mContent,C_FRAGMENT_TAG).commit();
                selectToolsBar(R.id.baby_chosen_nav);
            }
        }

        //注册广播，在后台程序时，收到推送，打开该APP时，通过该广播进行实现打开“消息”界面
        jPushMessageBroadcastReceiver = new JPushMessageBroadcastReceiver() {
            @Override
            public void callback(Intent intent) {
                // Does nothing when the intent is null, the jpush extra is missing or false, or a
                // MessageFragment is already shown, so repeated broadcasts do not rebuild the
                // screen.
                if(intent!=null && !(mContent instanceof MessageFragment)) {
                    boolean jpush = intent.getBooleanExtra("jpush",false);
                    if(jpush){
                        // A new MessageFragment replaces everything in the container; tabs opened
                        // later are looked up by tag and, if they are no longer there, are created
                        // again.
                        mContent = new MessageFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.container,mContent,M_FRAGMENT_TAG).commit();
                        selectToolsBar(R.id.my_message_nav);
                        //打开登录界面
                        if(!AppSetting.isLogin(MainActivity.this)) {
                            Intent login = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(login);
                        }
                    }
                }
            }
        };
        // Only intents with this action reach the receiver; the registration is paired with
        // unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter("JPUSHMESSAGEBROADCASTRECEIVER");
        registerReceiver(jPushMessageBroadcastReceiver,filter);
    }



    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Returns the instance created in initPage, so it is null until onCreate has run.
     */
    public AQuery getAQuery(){
        return aQuery;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones onCreate reads back.
        getSupportFragmentManager().putFragment(outState, "mContent", mContent);
        outState.putInt("lastId", lastId);

    }

    /**
     * 初始化界面
     */
    private void initPage() {
        aQuery = new AQuery(this);

        // Every child of nav_layout gets its own listener, which acts on the tapped child's id.
        ViewGroup navGroup = (ViewGroup) findViewById(R.id.nav_layout);
        int childCount = navGroup.getChildCount();
        for(int i=0;i<childCount;i++){
            navGroup.getChildAt(i).setOnClickListener(new NavOnClickListener());
        }

    }

    /**
     *
     * @param fragment 切换到新的界面的Fragment
     * @param isAdded  要切换到的Fragment 是否已经添加，在FragmentManger里面
     * @param fragmentTag 要切换到的Fragment 的TAG
     */
    public void switchContent(Fragment fragment, boolean isAdded, String fragmentTag){
        // The caller states whether the fragment is already added: if not, it is added under the
        // tag, otherwise it is shown. In both cases the old fragment is hidden, not removed, and
        // mContent must not be null.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(!isAdded){
            transaction.hide(mContent).add(R.id.container,fragment,fragmentTag).commit();
        }else{
            transaction.hide(mContent).show(fragment).commit();
        }
        mContent = fragment;
    }

    /**
     *
     * @param fCls 切换的Fragment的类
     * @param fragmentTag 要切换到的Fragment 的TAG
     */
    public void switchContent(Class<?> fCls,String fragmentTag) {
        // Switching to the class already shown does nothing; otherwise the fragment is looked up
        // by tag and, only if none is found, created by reflection, which needs a public
        // no-argument constructor.
        if (!mContent.getClass().equals(fCls)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (null == fragment) {
                try {
                    fragment = (Fragment) Class.forName(fCls.getName()).newInstance();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A new fragment is added under its tag so later lookups find it; one already added is
            // only shown again.
            if(!fragment.isAdded()){
                transaction.hide(mContent).add(R.id.container,fragment,fragmentTag).commit();
            }else{
                transaction.hide(mContent).show(fragment).commit();
            }
            mContent = fragment;
        }
    }

    /**
     * lastId 记录上一次选中的id
     * @param id 点击下面菜单的id
     */
    private void selectToolsBar(int id) {
        // lastId is updated first, then all five tabs are restyled by index, using the matching
        // entries of tbIds, tbResids and tbRPress: the selected tab gets white text, the pressed
        // icon and the selected background, and every other tab gets the default colour, icon and
        // background.
        lastId = id;
        for(int i=0;i<tbIds.length;i++){
            int tbid = tbIds[i];
            LinearLayout layout = (LinearLayout) findViewById(tbid);
            TextView tv = (TextView) layout.getChildAt(0);
            int color = WeixiaobaoUtils.getColor(R.color.nav_def);
            int drawR = tbResids[i];
            if(id == tbid){
                color = WeixiaobaoUtils.getColor(R.color.white);
                drawR = tbRPress[i];
                layout.setBackgroundResource(R.drawable.bg_nav_selected);
            }else{
                layout.setBackgroundResource(R.color.bg_nav);
            }
            tv.setTextColor(color);
            Drawable drw = getResources().getDrawable(drawR);
            // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
            drw.setBounds(0, 0, drw.getMinimumWidth(), drw.getMinimumHeight());
            tv.setCompoundDrawables(null,drw,null,null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode selects the target; results for a fragment that is not currently shown,
        // and any other codes, are dropped.
        if(requestCode == LOGIN_ACTIVITY_CODE){
            if(mContent instanceof PersonalFragment){
                mContent.onActivityResult(requestCode,resultCode,data);
            }
        }else if(requestCode == NITICE_ACTIVITY_CODE) {
            if (mContent instanceof MessageFragment) {
                mContent.onActivityResult(requestCode,resultCode,data);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press goes to exitBy2Click; false is returned for all keys, including back.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exitBy2Click();
        }
        return false;
    }



    /**
     * 双击，退出应用程序。
     */
    private void exitBy2Click() {
        // For example, a first press shows the toast and sets the flag; a second press within 1000
        // ms finishes the activity, and after 1000 ms the timer thread resets the flag so the next
        // press starts over.
        if(!isExit){
            isExit = true;
            String mes = WeixiaobaoUtils.getString(R.string.finish_app)+WeixiaobaoUtils.getString(R.string.app_name);
            Toast.makeText(this,mes,Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 1000);
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(jPushMessageBroadcastReceiver);
    }

    private class NavOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Tapping the tab that is already highlighted does nothing.
            if(id == lastId) {
               return;
            }
            // When logged out, the baby-ring tab is not highlighted; the login screen opens and
            // the previous tab stays selected.
            if(id == R.id.baby_ring_nav){ //宝贝圈
                if(AppSetting.isLogin(MainActivity.this)){
                    selectToolsBar(id);
                }
            }else{
                selectToolsBar(id);
            }
            if(id == R.id.growth_log_nav){//成长日志
                switchContent(GrowthLogFragment.class, L_FRAGMENT_TAG);
                // The cast holds because switchContent leaves a GrowthLogFragment in mContent,
                // either the one already shown, one found by tag, or a new one.
                GrowthLogFragment log = (GrowthLogFragment) mContent;
                log.setViewVisibility();
            }else if(id == R.id.baby_ring_nav){//宝贝圈
                if(AppSetting.isLogin(MainActivity.this)){
                    switchContent(BabyRingeFragment.class, R_FRAGMENT_TAG);
                }else {
                    Intent login = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(login);
                }
            }else if(id == R.id.baby_chosen_nav){//孕童精选
                switchContent(NearByFragment.class, C_FRAGMENT_TAG);
            }else if(id == R.id.my_message_nav){//我的信息
                //选中"消息",打开认证界面
                Intent intent = new Intent(MainActivity.this, AuthTeacherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sid", AppSetting.getSchoolId(MainActivity.this));
                bundle.putString("flag", "0");
                bundle.putBoolean("request",Boolean.TRUE);
                intent.putExtras(bundle);
                startActivity(intent);
            }else if(id == R.id.personal_center_nav){//个人中心
                switchContent(PersonalFragment.class, P_FRAGMENT_TAG);
            }
        }
    }


}
