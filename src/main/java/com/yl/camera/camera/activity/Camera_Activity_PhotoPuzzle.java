/*
 * Shows two to five photos from the "bean" intent extra as a collage in a square container as wide
 * as the screen, and lets the user switch layouts and save the result. initData sizes the
 * container, shows the thumbnail row for the photo count and applies that row's first layout.
 * Thumbnail taps call initIv with a code equal to photoCount*64 plus a layout index from 1 to 5,
 * so 129 means two photos in layout one. initIv places each photo cell by its left/top margins and
 * size, then calls setBit to decode the image files into the cells. Saving asks for confirmation
 * and storage permission, then captures the container and closes the screen.
 */
package com.yl.camera.camera.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.camera.R;
import com.yl.camera.camera.bean.CameraPuzzleBean;
import com.yl.camera.camera.rahmen.CameraPhotoView;
import com.yl.camera.utils.CameraBitmapUtils;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.PermissionManager;

import java.util.List;

/**
 * Holds every view reference as a field because initIv and setBit run again after each tap and
 * after a delayed second pass. All geometry is derived from the screen width read at call time.
 */
public class Camera_Activity_PhotoPuzzle extends VBaseActivity {

    RelativeLayout rlTitle;
    ImageView ivBack;
    TextView tvTitle;

    ImageView ivSave;


    /**
     * Layout thumbnails named by row and slot: iv04xx are the five layout choices shown for four
     * photos, and iv0403 selects code 4*64+3 = 259. initIv swaps each one between its plain and
     * "_checked" drawable.
     */
    ImageView iv0501, iv0502, iv0503, iv0504, iv0505, iv0401, iv0402, iv0403, iv0404, iv0405,
        iv0301, iv0302, iv0303, iv0304, iv0305, iv0201, iv0202, iv0203, iv0204, iv0205;

    /**
     * Rows of layout thumbnails, one per photo count. initIntentPuzzle makes at most one of them
     * visible, chosen by the list size.
     */
    LinearLayout ll05;
    LinearLayout ll04;
    LinearLayout ll03;
    LinearLayout ll02;

    CameraPhotoView mPhotoView0511, mPhotoView0512, mPhotoView0513, mPhotoView0514, mPhotoView0515;
    /**
     * Collage cells filled in list order, so bean.get(0) always lands in mPhotoView01. A layout
     * for N photos positions and fills only the first N cells and leaves the rest as they were.
     */
    CameraPhotoView mPhotoView01, mPhotoView02, mPhotoView03, mPhotoView04, mPhotoView05;

    /**
     * Square container holding the collage cells. Its height is set to the screen width, and it is
     * the view that gets rendered to a bitmap on save.
     */
    RelativeLayout rl05;

    /**
     * Photos received through the intent. Its size picks the thumbnail row, and setBit indexes it
     * up to size-1 for the chosen code.
     */
    private List<CameraPuzzleBean> bean;

    /**
     * Toggle between 1 and 0 that makes initIv run a second, delayed pass for each selection while
     * stopping that second pass from scheduling a third.
     */
    int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The immersion flag is set before super.onCreate, so it is already in place when the base
        // class setup runs.
        setImmersionBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        // Layout inflated for this screen. Every id looked up in initView has to exist in it, or
        // findViewById returns null and the next setOnClickListener throws.
        return R.layout.camera_activity_photo_puzzle_layout;
    }


    @Override
    protected void initView() {
        // Back and save both go through onClick, which dispatches on the view id.
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);

        ivSave = findViewById(R.id.iv_save);
        ivSave.setOnClickListener(this::onClick);

        // The first lookups for the five-photo thumbnails only assign fields. Click listeners are
        // attached in the second block further down.
        iv0501 = findViewById(R.id.iv_05_01);
        iv0502 = findViewById(R.id.iv_05_02);
        iv0503 = findViewById(R.id.iv_05_03);
        iv0504 = findViewById(R.id.iv_05_04);
        iv0505 = findViewById(R.id.iv_05_05);

        ll05 = findViewById(R.id.ll_05);

        // These five cells are assigned here, but nothing else in this class reads them.
        mPhotoView0511 = findViewById(R.id.mPhotoView0511);
        mPhotoView0512 = findViewById(R.id.mPhotoView0512);
        mPhotoView0513 = findViewById(R.id.mPhotoView0513);
        mPhotoView0514 = findViewById(R.id.mPhotoView0514);
        mPhotoView0515 = findViewById(R.id.mPhotoView0515);

        rl05 = findViewById(R.id.rl_05);

        rlTitle = findViewById(R.id.rl_title);

        mPhotoView01 = findViewById(R.id.mPhotoView01);
        mPhotoView02 = findViewById(R.id.mPhotoView02);
        mPhotoView03 = findViewById(R.id.mPhotoView03);
        mPhotoView04 = findViewById(R.id.mPhotoView04);
        mPhotoView05 = findViewById(R.id.mPhotoView05);

        // Repeats the lookup for the same ids and then attaches onClick, so each five-photo
        // thumbnail ends up with exactly one listener.
        iv0501 = findViewById(R.id.iv_05_01);
        iv0501.setOnClickListener(this::onClick);
        iv0502 = findViewById(R.id.iv_05_02);
        iv0502.setOnClickListener(this::onClick);
        iv0503 = findViewById(R.id.iv_05_03);
        iv0503.setOnClickListener(this::onClick);
        iv0504 = findViewById(R.id.iv_05_04);
        iv0504.setOnClickListener(this::onClick);
        iv0505 = findViewById(R.id.iv_05_05);
        iv0505.setOnClickListener(this::onClick);

        ll05 = findViewById(R.id.ll_05);

        // The four-, three- and two-photo thumbnails follow the same pattern: look up the view,
        // send its clicks to onClick, then find the row that contains them.
        iv0401 = findViewById(R.id.iv_04_01);
        iv0401.setOnClickListener(this::onClick);

        iv0402 = findViewById(R.id.iv_04_02);
        iv0402.setOnClickListener(this::onClick);

        iv0403 = findViewById(R.id.iv_04_03);
        iv0403.setOnClickListener(this::onClick);

        iv0404 = findViewById(R.id.iv_04_04);
        iv0404.setOnClickListener(this::onClick);

        iv0405 = findViewById(R.id.iv_04_05);
        iv0405.setOnClickListener(this::onClick);

        ll04 = findViewById(R.id.ll_04);

        iv0301 = findViewById(R.id.iv_03_01);
        iv0301.setOnClickListener(this::onClick);
        iv0302 = findViewById(R.id.iv_03_02);
        iv0302.setOnClickListener(this::onClick);

        iv0303 = findViewById(R.id.iv_03_03);
        iv0303.setOnClickListener(this::onClick);

        iv0304 = findViewById(R.id.iv_03_04);
        iv0304.setOnClickListener(this::onClick);

        iv0305 = findViewById(R.id.iv_03_05);
        iv0305.setOnClickListener(this::onClick);

        ll03 = findViewById(R.id.ll_03);


        iv0201 = findViewById(R.id.iv_02_01);
        iv0201.setOnClickListener(this::onClick);
        iv0202 = findViewById(R.id.iv_02_02);
        iv0202.setOnClickListener(this::onClick);

        iv0203 = findViewById(R.id.iv_02_03);
        iv0203.setOnClickListener(this::onClick);

        iv0204 = findViewById(R.id.iv_02_04);
        iv0204.setOnClickListener(this::onClick);

        iv0205 = findViewById(R.id.iv_02_05);
        iv0205.setOnClickListener(this::onClick);

        ll02 = findViewById(R.id.ll_02);
    }

    @Override
    protected void initData() {
        // The puzzle container is shown unconditionally. initIntentPuzzle then reveals the
        // thumbnail row that matches the photo count.
        tvTitle.setText("拼图");
        // The container stays visible even when the photo count matches no layout. In that case it
        // shows whatever the cells held in the inflated layout.
        rl05.setVisibility(View.VISIBLE);

        initIntentPuzzle();
    }

    /**
     * 接受传给拼图的参数
     */
    private void initIntentPuzzle() {
        // Index 0 of the returned array is used as the screen width in pixels. The container's
        // height is set to it, so the container is square: on a 1080-pixel-wide screen it is
        // 1080×1080.
        int screen = AppUtil.getScreenDispaly(Camera_Activity_PhotoPuzzle.this)[0];
        ViewGroup.LayoutParams pp = rl05.getLayoutParams();
        // pp and rl05.getLayoutParams() are the same object, so writing height through the getter
        // and passing pp back in applies the new height and triggers a relayout.
        rl05.getLayoutParams().height = screen;
        rl05.setLayoutParams(pp);

        // Reads the list with an unchecked cast. If the extra is absent, bean is null and the size
        // check below throws a NullPointerException before any layout is applied.
        bean = (List<CameraPuzzleBean>) getIntent().getSerializableExtra("bean");
        if (bean.size() > 0) {
            // Maps the count to its row and to layout 1 of that count, as count*64+1. For example,
            // 4 photos give 4*64+1 = 257, a 2×2 grid. Counts of 0, 1 or more than 5 show no row
            // and set no layout.
            switch (bean.size()) {
                case 2:
                    ll02.setVisibility(View.VISIBLE);
                    initIv(129);
                    break;
                case 3:
                    ll03.setVisibility(View.VISIBLE);
                    initIv(193);
                    break;
                case 4:
                    ll04.setVisibility(View.VISIBLE);
                    initIv(257);
                    break;
                case 5:
                    ll05.setVisibility(View.VISIBLE);
                    initIv(321);
                    break;

                // With one photo or more than five, nothing else happens, so the cells keep their
                // inflated state and bean is never decoded.
                default:
                    break;
            }
        }
    }

    /**
     * Routes every click registered in initView. Thumbnail ids map one-to-one to layout codes, and
     * tapping any thumbnail in the visible row re-runs initIv, including the delayed second pass.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_save) {
            // The save path runs only through the dialog's listener. Tapping save does nothing by
            // itself until callBack is invoked.
            new CustomCancelDialog(this, "确认保存? ", new CustomCancelDialog.Listener() {
                @Override
                public void callBack() {
                    try {

                        // Asks for the write-storage permission from LConstant with an explanation
                        // string. The capture happens only in onGranted.
                        PermissionManager.requestPermission(LConstant.getStoreWritePermission(), "为了保存图片到您的手机相册，我们需要您的文件存储权限，请点击确定进行授权。", new PermissionManager.PermissionCallBack() {
                            @Override
                            public void onGranted() {
                                // Captures rl05 as it is currently laid out, so the saved image
                                // matches the layout and photos on screen, then reports success
                                // and closes the activity.
                                CameraBitmapUtils.saveBitmap(CameraBitmapUtils.getViewToBitmap(rl05), Camera_Activity_PhotoPuzzle.this, false);
                                Toast.makeText(Camera_Activity_PhotoPuzzle.this, "保存成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            // On denial nothing is saved and the screen stays open, so the user
                            // can tap save again.
                            @Override
                            public void onDenied() {

                            }
                        });

                    } catch (Exception e) {
                        // Exceptions thrown while the dialog callback runs are only printed, and
                        // the user gets no message.
                        e.printStackTrace();
                    }
                }
            }).show();
        } else if (id == R.id.iv_05_01) {
            // Five-photo thumbnails map to codes 321 to 325 (5*64 + 1..5). The rows below follow
            // the same scheme with 4, 3 and 2 as the multiplier.
            initIv(321);
        } else if (id == R.id.iv_05_02) {
            initIv(322);
        } else if (id == R.id.iv_05_03) {
            initIv(323);
        } else if (id == R.id.iv_05_04) {
            initIv(324);
        } else if (id == R.id.iv_05_05) {
            initIv(325);
        } else if (id == R.id.iv_04_01) {
            initIv(257);
        } else if (id == R.id.iv_04_02) {
            initIv(258);
        } else if (id == R.id.iv_04_03) {
            initIv(259);
        } else if (id == R.id.iv_04_04) {
            initIv(260);
        } else if (id == R.id.iv_04_05) {
            initIv(261);

        } else if (id == R.id.iv_03_01) {
            initIv(193);
        } else if (id == R.id.iv_03_02) {
            initIv(194);
        } else if (id == R.id.iv_03_03) {
            initIv(195);
        } else if (id == R.id.iv_03_04) {
            initIv(196);
        } else if (id == R.id.iv_03_05) {
            initIv(197);

        } else if (id == R.id.iv_02_01) {
            initIv(129);
        } else if (id == R.id.iv_02_02) {
            initIv(130);
        } else if (id == R.id.iv_02_03) {
            initIv(131);
        } else if (id == R.id.iv_02_04) {
            initIv(132);
        } else if (id == R.id.iv_02_05) {
            initIv(133);
        }
    }


    /**
     * 设置布局layout
     *
     * @param bit
     */
    private void initIv(int bit) {

        // Resets all twenty thumbnails to their unchecked image before the switch marks the chosen
        // one, so at most one thumbnail shows as checked afterwards, even in hidden rows.
        iv0501.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0501));
        iv0502.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0502));
        iv0503.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0503));
        iv0504.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0504));
        iv0505.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0505));

        iv0401.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0401));
        iv0402.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0402));
        iv0403.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0403));
        iv0404.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0404));
        iv0405.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0405));

        iv0301.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0301));
        iv0302.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0302));
        iv0303.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0303));
        iv0304.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0304));
        iv0305.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0305));

        iv0201.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0201));
        iv0202.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0202));
        iv0203.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0203));
        iv0204.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0204));
        iv0205.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0205));


        // Recomputed on every call instead of cached, so both the first and the delayed pass use
        // the current width. All cell sizes are this value divided by 2 or 3.
        int screen = AppUtil.getScreenDispaly(Camera_Activity_PhotoPuzzle.this)[0];
        // param and vp both end up referring to the same LayoutParams object from getLayoutParams,
        // so the width and height written through vp are part of the param passed to
        // setLayoutParams.
        RelativeLayout.LayoutParams param = null;
        ViewGroup.LayoutParams vp = null;
        // Each case marks its thumbnail, sets every used cell's margins as (left, top, right,
        // bottom) and its width and height within the square, then loads the photos. The divisions
        // are integer ones: with screen 1081, screen/2 is 540, so two halves cover 1080 pixels and
        // leave a 1-pixel gap.
        switch (bit) {
            // Two photos stacked: both full width and screen/2 tall, the second starting at y =
            // screen/2.
            case 129:
                iv0201.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0201_checked));
                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen;
                vp.height = screen / 2;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(0, screen / 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen;
                vp.height = screen / 2;
                mPhotoView02.setLayoutParams(param);

                setBit(bit);
                break;
            // Two photos side by side: each screen/2 wide and full height, the second starting at
            // x = screen/2.
            case 130:
                iv0202.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0202_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(screen / 2, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen;
                mPhotoView02.setLayoutParams(param);

                setBit(bit);
                break;
            // Left column one third wide, right column the remaining two thirds. With screen 1080
            // that is 360 + 720, and cell 2 starts at x = 360.
            case 131:
                iv0203.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0203_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(screen / 3, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                // screen / 3 * 2 divides first, so with screen 1001 this gives 333*2 = 666, not
                // 667 as 2*1001/3 would. The same order is used in the margins, so widths and
                // offsets stay consistent with each other.
                vp.width = screen / 3 * 2;
                vp.height = screen;
                mPhotoView02.setLayoutParams(param);

                setBit(bit);

                break;
            // Mirror of 131: left column two thirds wide and right column one third, starting at x
            // = screen/3*2.
            case 132:
                iv0204.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0204_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen / 3 * 2;
                vp.height = screen;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(screen / 3 * 2, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen;
                mPhotoView02.setLayoutParams(param);

                setBit(bit);
                break;
            // Top cell full width and two thirds tall, bottom cell full width and one third tall,
            // starting at y = screen/3*2.
            case 133:
                iv0205.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0205_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen;
                vp.height = screen / 3 * 2;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(0, screen / 3 * 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen;
                vp.height = screen / 3;
                mPhotoView02.setLayoutParams(param);

                setBit(bit);
                break;


            // Three photos: a full-width top half, then two half-width cells in the bottom half
            // starting at x=0 and at x=screen/2.
            case 193:
                iv0301.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0301_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen;
                vp.height = screen / 2;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(0, screen / 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 2;
                mPhotoView02.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView03.getLayoutParams();
                param.setMargins(screen / 2, screen / 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView03.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 2;
                mPhotoView03.setLayoutParams(param);
                setBit(bit);
                break;


            // Three photos: two screen/2 squares side by side in the top half, with the third full
            // width across the bottom half.
            case 194:
                iv0302.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0302_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 2;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(screen / 2, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 2;
                mPhotoView02.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView03.getLayoutParams();
                param.setMargins(0, screen / 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView03.getLayoutParams();
                vp.width = screen;
                vp.height = screen / 2;
                mPhotoView03.setLayoutParams(param);
                setBit(bit);
                break;


            // Three photos: the first is the left half at full height, and the right half is split
            // into two screen/2 squares stacked at y = 0 and y = screen/2.
            case 195:
                iv0303.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0303_checked));
                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(screen / 2, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 2;
                mPhotoView02.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView03.getLayoutParams();
                param.setMargins(screen / 2, screen / 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView03.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 2;
                mPhotoView03.setLayoutParams(param);
                setBit(bit);
                break;


            // Three equal full-height columns, each screen/3 wide, at x = 0, screen/3 and
            // screen/3*2.
            case 196:
                iv0304.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0304_checked));
                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(screen / 3, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen;
                mPhotoView02.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView03.getLayoutParams();
                param.setMargins(screen / 3 * 2, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView03.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen;
                mPhotoView03.setLayoutParams(param);
                setBit(bit);
                break;


            // Three equal full-width rows, each screen/3 tall, at y = 0, screen/3 and screen/3*2.
            case 197:
                iv0305.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0305_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen;
                vp.height = screen / 3;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(0, screen / 3, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen;
                vp.height = screen / 3;
                mPhotoView02.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView03.getLayoutParams();
                param.setMargins(0, screen / 3 * 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView03.getLayoutParams();
                vp.width = screen;
                vp.height = screen / 3;
                mPhotoView03.setLayoutParams(param);
                setBit(bit);
                break;


            // Four photos in a 2×2 grid of screen/2 squares, filled left to right, top to bottom.
            // This is layout 1, which initIntentPuzzle applies for a list of four.
            case 257:
                iv0401.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0401_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 2;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(screen / 2, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 2;
                mPhotoView02.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView03.getLayoutParams();
                param.setMargins(0, screen / 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView03.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 2;
                mPhotoView03.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView04.getLayoutParams();
                param.setMargins(screen / 2, screen / 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView04.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 2;
                mPhotoView04.setLayoutParams(param);
                setBit(bit);
                break;

            // Four photos: the first is full width in the top half, and the other three are
            // screen/3-wide cells along the bottom half at x = 0, screen/3 and screen/3*2.
            case 258:
                iv0402.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0402_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen;
                vp.height = screen / 2;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(0, screen / 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 2;
                mPhotoView02.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView03.getLayoutParams();
                param.setMargins(screen / 3, screen / 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView03.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 2;
                mPhotoView03.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView04.getLayoutParams();
                param.setMargins(screen / 3 * 2, screen / 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView04.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 2;
                mPhotoView04.setLayoutParams(param);
                setBit(bit);
                break;
            // Vertical mirror of 258: three screen/3-wide cells across the top half, with the
            // fourth full width in the bottom half.
            case 259:
                iv0403.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0403_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 2;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(screen / 3, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 2;
                mPhotoView02.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView03.getLayoutParams();
                param.setMargins(screen / 3 * 2, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView03.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 2;
                mPhotoView03.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView04.getLayoutParams();
                param.setMargins(0, screen / 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView04.getLayoutParams();
                vp.width = screen;
                vp.height = screen / 2;
                mPhotoView04.setLayoutParams(param);
                setBit(bit);
                break;
            // Four photos: the first is the left half at full height, and the right half holds
            // three screen/3-tall rows at y = 0, screen/3 and screen/3*2.
            case 260:
                iv0404.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0404_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(screen / 2, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 3;
                mPhotoView02.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView03.getLayoutParams();
                param.setMargins(screen / 2, screen / 3, 0, 0);//分别是左，上，右，下
                vp = mPhotoView03.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 3;
                mPhotoView03.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView04.getLayoutParams();
                param.setMargins(screen / 2, screen / 3 * 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView04.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 3;
                mPhotoView04.setLayoutParams(param);
                setBit(bit);
                break;
            // Mirror of 260: the first three photos fill the left half as screen/3-tall rows, and
            // the fourth is the right half at full height.
            case 261:
                iv0405.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0405_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 3;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(0, screen / 3, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 3;
                mPhotoView02.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView03.getLayoutParams();
                param.setMargins(0, screen / 3 * 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView03.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 3;
                mPhotoView03.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView04.getLayoutParams();
                param.setMargins(screen / 2, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView04.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen;
                mPhotoView04.setLayoutParams(param);
                setBit(bit);
                break;

            // Five photos: two screen/2 squares in the top half, then three screen/3-wide cells in
            // the bottom half. This is layout 1, which initIntentPuzzle applies for a list of
            // five.
            case 321:
                iv0501.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0501_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 2;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(screen / 2, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 2;
                mPhotoView02.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView03.getLayoutParams();
                param.setMargins(0, screen / 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView03.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 2;
                mPhotoView03.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView04.getLayoutParams();
                // Position comes from the left and top margins. The width is fixed at screen/3
                // here, so the cell spans x = screen/3 to screen/3*2.
                param.setMargins(screen / 3, screen / 2, screen / 3, 0);//分别是左，上，右，下
                vp = mPhotoView04.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 2;
                mPhotoView04.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView05.getLayoutParams();
                param.setMargins(screen / 3 * 2, screen / 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView05.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 2;
                mPhotoView05.setLayoutParams(param);

                setBit(bit);
                break;


            // Five photos: a two-thirds square at the top left, a one-third column beside it at
            // the same height, and three screen/3 squares along the bottom third.
            case 322:
                iv0502.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0502_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen / 3 * 2;
                vp.height = screen / 3 * 2;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(screen / 3 * 2, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 3 * 2;
                mPhotoView02.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView03.getLayoutParams();
                param.setMargins(0, screen / 3 * 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView03.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen/3;
                mPhotoView03.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView04.getLayoutParams();
                param.setMargins(screen / 3, screen / 3 * 2, screen / 3, 0);//分别是左，上，右，下
                vp = mPhotoView04.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen/3;
                mPhotoView04.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView05.getLayoutParams();
                param.setMargins(screen / 3 * 2, screen / 3 * 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView05.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen/3;
                mPhotoView05.setLayoutParams(param);

                setBit(bit);
                break;

            // Five photos: two half-width cells one third tall across the top, then three
            // screen/3-wide columns filling the lower two thirds from y = screen/3.
            case 323:
                iv0503.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0503_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 3;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(screen / 2, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 3;
                mPhotoView02.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView03.getLayoutParams();
                param.setMargins(0, screen / 3, 0, 0);//分别是左，上，右，下
                vp = mPhotoView03.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 3 * 2;
                mPhotoView03.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView04.getLayoutParams();
                param.setMargins(screen / 3, screen / 3, screen / 3, 0);//分别是左，上，右，下
                vp = mPhotoView04.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 3 * 2;
                mPhotoView04.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView05.getLayoutParams();
                param.setMargins(screen / 3 * 2, screen / 3, 0, 0);//分别是左，上，右，下
                vp = mPhotoView05.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 3 * 2;
                mPhotoView05.setLayoutParams(param);


                setBit(bit);
                break;


            // Five photos: the first three are stacked two-thirds-wide rows, each screen/3 tall,
            // on the left; the last two split the right third into upper and lower halves at y = 0
            // and y = screen/2.
            case 324:
                iv0504.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0504_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen / 3 * 2;
                vp.height = screen / 3;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(0, screen / 3, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen / 3 * 2;
                vp.height = screen / 3;
                mPhotoView02.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView03.getLayoutParams();
                param.setMargins(0, screen / 3 * 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView03.getLayoutParams();
                vp.width = screen / 3 * 2;
                vp.height = screen / 3;
                mPhotoView03.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView04.getLayoutParams();
                param.setMargins(screen / 3 * 2, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView04.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 2;
                mPhotoView04.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView05.getLayoutParams();
                param.setMargins(screen / 3 * 2, screen / 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView05.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 2;
                mPhotoView05.setLayoutParams(param);

                setBit(bit);

                break;


            // Five photos: three columns of screen/3 filling the top two thirds, then two
            // half-width cells in the bottom third, at x=0 and at x=screen/2.
            case 325:
                iv0505.setImageDrawable(getResources().getDrawable(R.mipmap.image_photo_puzzle_0505_checked));

                param = (RelativeLayout.LayoutParams) mPhotoView01.getLayoutParams();
                param.setMargins(0, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView01.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 3 * 2;
                mPhotoView01.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView02.getLayoutParams();
                param.setMargins(screen / 3, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView02.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 3 * 2;
                mPhotoView02.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView03.getLayoutParams();
                param.setMargins(screen / 3 * 2, 0, 0, 0);//分别是左，上，右，下
                vp = mPhotoView03.getLayoutParams();
                vp.width = screen / 3;
                vp.height = screen / 3 * 2;
                mPhotoView03.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView04.getLayoutParams();
                param.setMargins(0, screen / 3 * 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView04.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 3;
                mPhotoView04.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) mPhotoView05.getLayoutParams();
                param.setMargins(screen / 2, screen / 3 * 2, 0, 0);//分别是左，上，右，下
                vp = mPhotoView05.getLayoutParams();
                vp.width = screen / 2;
                vp.height = screen / 3;
                mPhotoView05.setLayoutParams(param);

                setBit(bit);
                break;
            // Unknown codes change only the thumbnails, which stay all unchecked, and load no
            // photos. The delayed second pass still follows.
            default:
                break;
        }

        // the layout is applied a second time after a short delay so the new sizes take effect
        if (count == 1) {
            // On the first call for a selection, count goes 1→0 and the same code is posted again
            // after 100 ms. That delayed call sees 0, resets count to 1 and posts nothing. So each
            // tap runs the layout and decoding exactly twice, and count ends at 1, ready for the
            // next tap.
            count = 0;
            // new Handler() binds to the looper of the calling thread. Here that is the UI thread
            // running onClick or initData, so the repeat pass also touches views on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initIv(bit);

                }
            }, 100);
        } else {
            // Second pass of a pair: it restores the toggle and stops here, so passes do not keep
            // posting each other.
            count = 1;
        }
    }


    /**
     * 拼图bit拼接图片
     *
     * @param b
     */
    private void setBit(int b) {
        // Decodes each file path in list order into the cells the layout uses. The group a code
        // falls in follows from code/64, so 258 gives 4 and fills four cells from bean.get(0) to
        // bean.get(3). Each call decodes the full files again, including on the delayed second
        // pass.
        switch (b) {
            // Codes 65 to 69 would use one photo, but initIntentPuzzle has no case for a list of
            // one, so nothing in this class produces them.
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
                // decodeFile returns null for a path it cannot read, and that null is passed on as
                // the cell's bitmap.
                mPhotoView01.setImageBitmap(BitmapFactory.decodeFile(bean.get(0).get_path()));
                break;
            // Each group needs at least as many list entries as cells it fills. The caller
            // guarantees this because the code's group is taken from bean.size().
            case 129:
            case 130:
            case 131:
            case 132:
            case 133:
                mPhotoView01.setImageBitmap(BitmapFactory.decodeFile(bean.get(0).get_path()));
                mPhotoView02.setImageBitmap(BitmapFactory.decodeFile(bean.get(1).get_path()));
                break;
            case 193:
            case 194:
            case 195:
            case 196:
            case 197:
                mPhotoView01.setImageBitmap(BitmapFactory.decodeFile(bean.get(0).get_path()));
                mPhotoView02.setImageBitmap(BitmapFactory.decodeFile(bean.get(1).get_path()));
                mPhotoView03.setImageBitmap(BitmapFactory.decodeFile(bean.get(2).get_path()));
                break;
            case 257:
            case 258:
            case 259:
            case 260:
            case 261:
                mPhotoView01.setImageBitmap(BitmapFactory.decodeFile(bean.get(0).get_path()));
                mPhotoView02.setImageBitmap(BitmapFactory.decodeFile(bean.get(1).get_path()));
                mPhotoView03.setImageBitmap(BitmapFactory.decodeFile(bean.get(2).get_path()));
                mPhotoView04.setImageBitmap(BitmapFactory.decodeFile(bean.get(3).get_path()));
                break;
            case 321:
            case 322:
            case 323:
            case 324:
            case 325:
                mPhotoView01.setImageBitmap(BitmapFactory.decodeFile(bean.get(0).get_path()));
                mPhotoView02.setImageBitmap(BitmapFactory.decodeFile(bean.get(1).get_path()));
                mPhotoView03.setImageBitmap(BitmapFactory.decodeFile(bean.get(2).get_path()));
                mPhotoView04.setImageBitmap(BitmapFactory.decodeFile(bean.get(3).get_path()));
                mPhotoView05.setImageBitmap(BitmapFactory.decodeFile(bean.get(4).get_path()));
                break;
            // Codes outside the five groups leave every cell's image unchanged.
            default:
                break;
        }
    }

}
