/*
 * Turns the first readable image from the intent's list into a short MP4 whose length the user
 * picks, from 3 to 30 seconds. initView builds a hidden list of durations that the choose-time
 * icon toggles; picking an entry stores its number in time and shows it in the title. initData
 * decodes each image, logs its size, and takes the first one that decodes as both the preview and
 * bean. On save, once the file-manager permission is granted, cutVideo writes that image as a JPEG
 * copy under the Downloads folder. It then runs ffmpeg on the copy: a looped 25 fps input with a
 * zoompan filter, encoded with libx264, lasting the chosen number of seconds.
 */
package com.yl.videocut.cut.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yl.videocut.R;
import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.cut.adapter.VideoTimeAdapter;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.LogKK;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.PermissionManager;
import com.yl.vlibrary.utils.RecyclerViewHelper;
import com.yl.vlibrary.utils.view.CustomLoadMoreView;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Activity_Photo2Video extends VBaseActivity {
    ImageView ivBack;
    TextView tvTitle;
    TextView tvSave;
    ImageView ivPhoto;
    private RecyclerView recyclerView;
    private LinearLayout llRv;


    /**
     * Image that cutVideo converts; stays null until initData finds an image that decodes.
     */
    private CheckedPhotoBean bean;
    private List<CheckedPhotoBean> videoBean;

    int maxHeight = 0, width = 0;
    /**
     * Kept as a string because it goes straight to ffmpeg's -t argument; the default of 3 matches
     * the first list entry.
     */
    String time = "3";  //视频时长，单位秒
    /**
     * Raw list of the labels "3秒" to "30秒" shown in the duration picker.
     */
    List timeList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the flag is already in place while the base class's
        // onCreate executes.
        setShowTitleBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_photo2video_layout;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this::onClick);
        ivPhoto = findViewById(R.id.iv_photo);
        ImageView ivChoose = findViewById(R.id.iv_choose_time);
        recyclerView = findViewById(R.id.recycler_view);
        llRv = findViewById(R.id.ll_rv);
        // The duration picker starts hidden; the choose icon toggles it, and both cancel and a
        // pick hide it.
        llRv.setVisibility( View.GONE);
        ivChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(llRv.getVisibility() == View.VISIBLE) {
                    llRv.setVisibility(View.GONE);
                }else {
                    llRv.setVisibility(View.VISIBLE);
                }
            }
        });
        TextView tvCancel = findViewById(R.id.tv_p2v_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llRv.setVisibility( View.GONE);
            }
        });
        initRv();
    }
    //初始化rv
    private void initRv(){
        // Adds 28 entries, 3 through 30 inclusive.
        for(int i = 3; i <= 30; i+=1){
            timeList.add( i + "秒");
        }
        final VideoTimeAdapter mAdapter = new VideoTimeAdapter( R.layout.item_photo2video_time);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());

        RecyclerViewHelper.initRecyclerViewV(this,recyclerView, mAdapter);
        mAdapter.setNewData(timeList);
        // Marks the list as complete, so the load-more footer shows its end state instead of
        // asking for more data.
        mAdapter.loadMoreEnd();
        initOnClick(mAdapter);

    }

    private void initOnClick(VideoTimeAdapter mAdapter){
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Strips the 秒 suffix so time holds only digits; for example, "12秒" becomes "12",
                // which cutVideo passes to -t.
                time = mAdapter.getData().get(position).replace("秒", "");
                tvTitle.setText("视频时长: "+time+"秒");

                llRv.setVisibility( View.GONE);
            }
        });

    }

    @Override
    protected void initData() {
        // Only the "photo2video" type makes initData read the list.
        String intentType = getIntent().getStringExtra("type");
        if( "photo2video".equals(intentType) ){
            //获取传进来的图片列表
            videoBean = (List<CheckedPhotoBean>) getIntent().getSerializableExtra("bean");
        }

        // With no "photo2video" type the list stays null and nothing is loaded; a later save then
        // asks for another image.
        if(videoBean != null && videoBean.size() > 0){
            Bitmap bitmap = null;
            // Each image is fully decoded here only to read its size and to check that it can be
            // read.
            for(int i = 0; i < videoBean.size(); i+=1){
                // decodeFile returns null for an unreadable file, which is skipped.
                bitmap = BitmapFactory.decodeFile(videoBean.get(i).get_path());
                if (bitmap == null) continue;
                LogKK.e("bitmap=" + bitmap.getWidth() + " " + bitmap.getHeight());
                maxHeight = bitmap.getHeight();
                width = bitmap.getWidth();
                if(maxHeight < bitmap.getHeight()) {
                    maxHeight = bitmap.getHeight();
                    width = bitmap.getWidth();
                }
                LogKK.e("path=" + videoBean.get(i).get_path());
                //第一张图作为预览; the first readable image is also the one cutVideo converts.
                if(bean == null) {
                    bean = videoBean.get(i);
                    // Decodes the file again for the preview instead of reusing bitmap.
                    ivPhoto.setImageBitmap(BitmapFactory.decodeFile(videoBean.get(i).get_path()));
                }
            }

            LogKK.e("bitmap H=" + maxHeight);
            LogKK.e("bitmap W=" + width);
            //高度限制在1920以内
            if(maxHeight > 1920) {
                // Example: a 1080x3840 image gives a factor of 3840/1920 = 2, which yields
                // 540x1920.
                width = width / (maxHeight / 1920);
                maxHeight = 1920;
            }
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_save) {
            // cutVideo runs only after the file-manager permission is granted; a denial does
            // nothing.
            PermissionManager.requestPermission(LConstant.getFileManagerPermission(), "为了将视频保存到外部存储路径，我们获取您的所有文件存储权限，点击确定进行权限申请", new PermissionManager.PermissionCallBack() {
                @Override
                public void onGranted() {
                    cutVideo();
                }

                @Override
                public void onDenied() {
                }
            });
        }
    }

    //将Bitmap保存到本地文件
    public File saveBitmap(Bitmap bitmap){
        // Writes bitmap as a JPEG at quality 45 into Download/a1, under a name made from the
        // current time in milliseconds, and returns that File.
        Log.e("wy","开始保存");
        String path_extra = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/a1";
        File folder = new File(path_extra);
        Log.e("wy", "绝对文件路径: " + folder.getAbsoluteFile());
        String filename = folder.getName();
        Log.e("wy", "文件名: " + filename);
        if (!folder.exists()) {
            // Also creates every missing parent folder of the target.
            folder.mkdirs();
            Log.e("wy", "创建文件夹,路径：" + folder.getPath());
        }
        String imagetime = "" + System.currentTimeMillis();
        Log.e("wy", "保存路径: "+path_extra);

        File file = new File(path_extra, imagetime + ".jpg");
        // Removes any file already created in the same millisecond, so the new one replaces it.
        if (file.exists()) {
            file.delete();
        }
        // try-with-resources closes the stream after both success and failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 45, out);
            out.flush();
            Log.e("wy", "已经保存");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


    private void cutVideo() {
        // bean stays null when no readable image arrived, so the user is asked to choose again.
        if (bean == null) {
            Toast.makeText(this, "请重新选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // The image is decoded and saved again as a JPEG, so ffmpeg reads that copy instead of the
        // original file.
        Bitmap bmp = BitmapFactory.decodeFile( bean.get_path());
        File file = saveBitmap(bmp);

        String savePath = CutFileUtil.getAppNamePath(this, 0) +"/" + System.currentTimeMillis() + ".mp4";

        // Arguments are added one by one, so a path with spaces needs no masking here, unlike the
        // single command strings in the other activities.
        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        // -y lets ffmpeg overwrite an existing output file without asking.
        cmdlist.append("-y");
        // -loop 1 repeats the single image as an endless input; the -t option added later cuts it
        // to the chosen length.
        cmdlist.append("-loop");
        cmdlist.append("1");
        // Placed before -i, so -r 25 sets the frame rate of the looped input to 25 fps.
        cmdlist.append("-r");
        cmdlist.append("25");
        cmdlist.append("-i");
        cmdlist.append(file.getAbsolutePath());

        cmdlist.append("-c:v");
        cmdlist.append("libx264");
        //放大
        cmdlist.append("-vf");
        // zoompan keeps the zoom at 1.1 and outputs 900x900 frames whatever the image size; x
        // jumps to 100 when it is 0 and otherwise steps back by one, so the view slides slowly
        // sideways.
        cmdlist.append("zoompan=z=1.1:x='if(eq(x,0),100,x-1)':s='900x900'");
        // The picked number of seconds caps the otherwise endless looped input.
        cmdlist.append("-t");
        cmdlist.append(time);
        // yuv420p is the pixel format that common players expect for H.264.
        cmdlist.append("-pix_fmt");
        cmdlist.append("yuv420p");

        cmdlist.append(savePath);

        // Runs asynchronously; the subscriber is given the "photo2video" tag and the output path.
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmdlist.build()).subscribe(new CutRxFFmpegSubscriber(this,"photo2video",savePath)); //执行图片转视频的命令
    }

}
