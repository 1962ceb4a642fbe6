/*
 * Shows the signed-in user's name and avatar from the locally stored profile, and lets the user
 * replace the avatar with a picture from the device gallery. Tapping the avatar row checks the
 * storage read permission; if it is missing, an explanation dialog appears and the permission is
 * requested, and then a picker is launched. The picked image is decoded, scaled down to fit
 * 1024×1024, written as a JPEG under the app's external pictures directory and handed to
 * PersonalViewModel for upload. When the view model reports success, the new address is loaded
 * into the avatar view and written back into the stored profile, which onResume reads each time
 * the screen returns.
 */
package com.calrorio.freevideo.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;
import com.calrorio.freevideo.common.SimpleTitleBar;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.data.Profile;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PersonalActivity extends BaseActivity {
    private PersonalViewModel personalViewModel;// ViewModel实例

    /**
     * Both launchers are created in onCreate; imagePickerLauncher is also launched from the
     * permission callback, so it must exist before storagePermissionLauncher can deliver a result.
     */
    private ActivityResultLauncher<Intent> imagePickerLauncher;
    private ActivityResultLauncher<String> storagePermissionLauncher;

    /**
     * Looked up once in onCreate and reused by the success observer and displayUserInfo, both of
     * which null-check it before loading into it.
     */
    private RoundedImageView imgProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        imgProfile =findViewById(R.id.img_profile);
        // 初始化ViewModel
        personalViewModel = new ViewModelProvider(this).get(PersonalViewModel.class);
        // Points the inherited viewModel field at this screen's view model before
        // observeBaseViewModel runs, so that call has this view model to observe.
        viewModel = personalViewModel;
        observeBaseViewModel(); // 观察基础LiveData
        // AndroidX requires registerForActivityResult to be called before the activity reaches
        // STARTED, which is why the launchers are registered here in onCreate rather than when the
        // avatar is tapped.
        initActivityResultLaunchers(); // 初始化ActivityResultLauncher

        init();
        observeModel();
    }

    @Override
    protected View getTitleBar() {
        return findViewById(R.id.toolbar); // 返回界面包含的标题栏
    }

    private void init() {
        SimpleTitleBar titleBar = findViewById(R.id.toolbar);
        // The title bar's back action simply finishes the screen.
        if (titleBar != null) titleBar.setData("个人资料", v -> finish());

        // 获取用户信息并显示
        Profile profile = UserManager.getUserProfile(this);
        Log.d("PersonalActivity", "username: " + (profile != null ? profile.username : null));

        // A null profile leaves the name view with whatever the layout set, and displayUserInfo
        // skips a null profile too.
        if (profile != null ) {
            TextView usernameText = findViewById(R.id.yongHuID);
            // A null username shows as empty here, since TextView treats null as no text.
            usernameText.setText(profile.username);

        }

        RelativeLayout rlTouxiang = findViewById(R.id.TouXiang);
        if (rlTouxiang != null) {
            // The whole avatar row, not only the image, starts the pick flow.
            rlTouxiang.setOnClickListener(v -> {
                Log.d("PersonalActivity", "点击头像");
                openGallery(); // 打开相册选择图片
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 在页面恢复时刷新用户信息
        displayUserInfo();
    }

    private void showGenderSelectionDialog() {
        final String[] genderOptions = {"男", "女", "保密"};
        AlertDialog.Builder genderDialog = new AlertDialog.Builder(this);

        // 设置对话框标题和选项
        genderDialog.setTitle("请选择性别")
                .setSingleChoiceItems(genderOptions, 2, new DialogInterface.OnClickListener() { // 默认选中“保密”
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 处理单选项点击事件
                        String selectedGender = genderOptions[which];
                        Log.d("PersonalActivity", "选择性别: " + selectedGender);
                        handleGenderSelection(selectedGender, which);
                        dialog.dismiss(); // 关闭对话框
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("PersonalActivity", "取消选择性别");
                        dialog.dismiss(); // 关闭对话框
                    }
                })
                .show();
    }

    private void handleGenderSelection(String gender, int index) {
        Log.d("PersonalActivity", "已选择性别: " + gender + ", 索引: " + index);
    }

    /**
     * 观察ViewModel的头像更新结果
     */
    private void observeModel() {
        // Only a true value is handled; failures reach the screen through the base errorMessage.
        personalViewModel.getUploadSuccess().observe(this, success -> {
            if (success) {
                // 头像更新成功，刷新UI
                String newAvatarUrl = personalViewModel.getAvatarUrl().getValue();
                Log.d("PersonalActivity", "更新成功: " + newAvatarUrl);

                // 更新头像显示
                if (imgProfile != null) {
                    Log.d("PersonalActivity", "更新头像");
                    Glide.with(this)
                            .load(newAvatarUrl)
                            .into(imgProfile);
                }

                // 更新本地存储的用户信息
                Profile profile = UserManager.getUserProfile(this);
                if (profile != null) {
                    profile.setAvatar(newAvatarUrl);
                    UserManager.saveUserProfile(this, profile);
                }

                // 显示成功提示
                Toast.makeText(this, "更新成功", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 打开相册选择图片
     */
    private void openGallery() {
        // 检查权限
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 已有权限，直接打开相册
            launchImagePicker();
        } else {
            // 显示权限说明对话框
            showPermissionExplanationDialog();
        }
    }

    /**
     * 请求存储权限
     */
    private void requestStoragePermission() {
        // Answered through storagePermissionLauncher's callback, which opens the picker on grant
        // and shows a toast on denial.
        storagePermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 启动图片选择器
     */
    private void launchImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        imagePickerLauncher.launch(intent);
    }

    /**
     * 初始化ActivityResultLauncher，用于处理权限请求和图片选择结果
     */
    private void initActivityResultLaunchers() {
        // 图片选择结果处理
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled pick returns a non-OK code or no data and is dropped without any
                    // message; no loading indicator has been shown at this point.
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Uri selectedImageUri = result.getData().getData();
                        if (selectedImageUri != null) {
                            // 处理选中的图片
                            handleImageSelection(selectedImageUri);
                        }
                    }
                }
        );

        // 存储权限请求结果处理
        storagePermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    // This branch builds the same picker intent as launchImagePicker.
                    if (isGranted) {
                        // 权限已授予，打开相册
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        imagePickerLauncher.launch(intent);
                    } else {
                        // 权限被拒绝
                        Toast.makeText(this, "需要存储权限才能选择图片", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * 处理选中的图片，转换为文件路径并上传
     */
    private void handleImageSelection(Uri imageUri) {
        Log.d("PersonalActivity", "选中图片: " + imageUri.toString());
        
        // 显示处理中提示
        showLoading("正在处理图片");
        
        // 使用子线程处理图片，避免阻塞UI
        new Thread(() -> {
                 // Decoding, scaling and file writing run on a plain background thread, and every
                 // UI change and the view model call go back through runOnUiThread. This thread
                 // hides the loading indicator only on its failure paths; on the upload path it
                 // leaves it shown, and the view model posts isLoading from then on.
                 try {
                     // 1. 从Uri获取Bitmap
                     Log.d("PersonalActivity", "1. 从 Uri 获取 Bitmap");
                     Bitmap originalBitmap = getBitmapFromUri(imageUri);
                     // getBitmapFromUri returns null both when the stream cannot be opened and
                     // when BitmapFactory cannot decode the data.
                     if (originalBitmap == null) {
                         runOnUiThread(() -> {
                             hideLoading();
                             Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
                         });
                         return;
                     }

                     // 2. 压缩图片
                     Log.d("PersonalActivity", "2. 压缩图片");
                     Bitmap compressedBitmap = compressBitmap(originalBitmap);

                     // 3. 保存为文件
                     Log.d("PersonalActivity", "3. 保存到本地");
                     // Null means either that there is no external files directory or that an
                     // IOException occurred while writing.
                     String savedFilePath = saveBitmapToFile(compressedBitmap);
                     if (savedFilePath == null) {
                         runOnUiThread(() -> {
                             hideLoading();
                             Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
                         });
                         return;
                     }

                     // 4. 上传文件
                     Log.d("PersonalActivity", "4. 上传图片到服务器");
                     // uploadImage is called on the main thread; it only enqueues network calls,
                     // so it returns at once.
                     runOnUiThread(() -> {
                         // 调用PersonalViewModel上传图片
                         personalViewModel.uploadImage(savedFilePath, this);
                     });

                 } catch (Exception e) {
                     // Catches exceptions that the three steps do not handle themselves and shows
                     // their message in a toast.
                     Log.e("PersonalActivity", "处理图片失败", e);
                     runOnUiThread(() -> {
                         hideLoading();
                         Toast.makeText(this, "处理图片失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                     });
                 }
             }).start();
    }

    /**
     * 显示权限说明对话框
     */
    private void showPermissionExplanationDialog() {
        // setCancelable(false) below means back presses and outside taps cannot close the dialog;
        // only the two buttons can, and only Allow goes on to the system permission request.
        new android.app.AlertDialog.Builder(this)
                .setTitle("允许访问相册")
                .setMessage("“直播狮”需要访问您的相册，以便您可以选择图片设置为个人头像。我们非常重视您的隐私，不会将您的照片用于任何其他用途。")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 请求权限
                        requestStoragePermission();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 用户拒绝权限，提示功能受限
                        Toast.makeText(PersonalActivity.this, "您已拒绝相册访问权限，可能无法设置自定义头像。", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 从Uri获取Bitmap
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        try {
            // try-with-resources closes the stream whether decoding succeeds or not; any
            // exception, including a Uri that cannot be opened, becomes null for the caller.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Log.e("PersonalActivity", "获取图片失败", e);
            return null;
        }
    }

    /**
     * 压缩Bitmap
     */
    private Bitmap compressBitmap(Bitmap originalBitmap) {
        int maxWidth = 1024;
        int maxHeight = 1024;
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        
        // The smaller of the two ratios keeps the aspect ratio and fits both sides within the
        // limit: 2048×1536 gives min(0.5, 0.667) = 0.5, so 1024×768; 4000×1000 gives 0.256, so
        // 1024×256.
        float scale = Math.min(((float) maxWidth / width), ((float) maxHeight / height));
        // Images already within 1024 on both sides, such as 800×600 with a scale of 1.28, are
        // returned unchanged, because the code only shrinks.
        if (scale >= 1) {
            return originalBitmap;
        }
        
        // The final true enables filtering, which gives a smoother downscaled image.
        return Bitmap.createScaledBitmap(originalBitmap, Math.round(width * scale), Math.round(height * scale), true);
    }

    /**
     * 保存Bitmap到文件
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        try {
            // The name carries the time to the second, so two saves within the same second produce
            // the same name and the later file replaces the earlier one.
            String fileName = "avatar_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
            // getExternalFilesDir returns null when shared storage is unavailable, and the caller
            // then shows its save-failure toast.
            File picturesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (picturesDir == null) {
                return null;
            }
            File file = new File(picturesDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            // Writes JPEG at quality 80, which matches the image/jpeg type the view model sends.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            // The absolute path is what uploadImage reopens as a File.
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("PersonalActivity", "保存图片失败", e);
            return null;
        }
    }

    // 显示用户信息
    private void displayUserInfo() {
        try {
            // 使用UserManager获取用户信息
            Profile profile = UserManager.getUserProfile(this);
            if (profile != null) {
                // 更新用户名显示
                TextView userIdText = findViewById(R.id.yongHuID);
                if (userIdText != null) {
                    // String.valueOf turns a null username into the text null, and because this
                    // runs on every resume it overwrites what init set.
                    userIdText.setText(String.valueOf(profile.username));
                }

                // 更新头像显示
                if (imgProfile != null) {
                    String avatarUrl = profile.getAvatar();
                    // A null or empty address skips Glide and shows the bundled default image; a
                    // non-empty address shows the placeholder drawable while loading and the error
                    // drawable if the load fails.
                    if (avatarUrl != null && !avatarUrl.isEmpty()) {
                        Glide.with(this)
                            .load(avatarUrl)
                            .placeholder(R.drawable.morentu)
                            .error(R.drawable.morentu)
                            .into(imgProfile);
                    } else {
                        // 使用默认头像
                        imgProfile.setImageResource(R.drawable.smalllogo);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading the profile or setting views falls back to the default
            // image.
            Log.e("PersonalActivity", "显示用户信息时出错", e);
            // 使用默认头像
            if (imgProfile != null) {
                imgProfile.setImageResource(R.drawable.smalllogo);
            }
        }
    }



}
