/*
 * Wraps image and video picking, compression and cropping in RxJava Observables for the bridge.
 * pickImages and pickVideos open the gallery picker, emit the selection once and turn a cancel
 * into an error. pickImages also adds Luban compression, an optional UCrop crop engine and a
 * permission hook that explains storage or camera access in a dialog before asking. compressImages
 * runs Luban on an IO thread and emits the output paths on the main thread. Compressed and cropped
 * files land in the temp cache directory, which reset empties.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ReadableMap;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.luck.picture.lib.interfaces.OnRequestPermissionListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.permissions.PermissionResultCallback;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureHelper {
    /**
     * Nothing runs until subscription, and each subscription starts its own compression. Luban's
     * blocking get() runs on Schedulers.io(), and the paths are collected on the main thread, so
     * subscribers receive onNext there.
     */
    public static Observable<List<String>> compressImages(Activity activity, List<String> images) {
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<String>> emitter) throws Exception {
                // Flowable.just emits the whole list as one item, so map compresses the batch in a
                // single call.
                Flowable.just(images)
                   .observeOn(Schedulers.io())
                   .map(new Function<List<String>, List<File>>() {
                       @Override
                       public List<File> apply(List<String> list) throws Exception {
                           List<File> result = Luban.with(activity)
                                   .load(list)
                                   .setTargetDir(tempDir())
                                   .get();
                           // A null result from Luban becomes an empty list, so the consumer emits
                           // an empty path list instead of failing.
                           return result == null ? new ArrayList<File>() : result;
                       }
                   })
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Consumer<List<File>>() {
                       @Override
                       public void accept(List<File> list) throws Exception {
                           List<String> imageList = new ArrayList<>();
                           int size = list.size();
                           // Paths keep the order of the files Luban returned.
                           for (int i = 0; i < size; ++i) {
                               imageList.add(list.get(i).getPath());
                           }
                           emitter.onNext(imageList);
                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                           // An error from Luban or the mapping reaches the outer subscriber as
                           // onError.
                           emitter.onError(throwable);
                       }
                   });

            }
        });
    }

    /**
     * Deletes everything in the temp cache, including compressed and cropped files whose paths
     * earlier results may still hold.
     */
    public static void reset() {
        CacheManager.getInstance().getTempCache().clear();
    }

    /** Compressed and cropped copies go to the temp cache. */
    static String tempDir() {
        return CacheManager.getInstance().getTempCache().getDirectory().getPath();
    }

    /**
     * count is the most images the user can select. When cropOptions is not null it must hold
     * integer ratioX and ratioY.
     */
    public static Observable<List<LocalMedia>> pickImages(Activity activity, int count, int maxKB, ReadableMap cropOptions) {
        return Observable.create(new ObservableOnSubscribe<List<LocalMedia>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<LocalMedia>> emitter) throws Exception {
                // Multiple selection with a camera tile, image preview and GIFs. The builder stays
                // in a variable so the crop engine and permission hook can be added before
                // forResult opens the picker.
                PictureSelectionModel builder = PictureSelector.create(activity)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(ImageEngineProvider.get())
                        .setSelectionMode(SelectModeConfig.MULTIPLE)
                        .isDisplayCamera(true)
                        .setMaxSelectNum(count)
                        .isPreviewImage(true)
                        .isGif(true)
                        .setCompressEngine(new CompressFileEngine() {
                            @Override
                            public void onStartCompress(Context context, ArrayList<Uri> arrayList, OnKeyValueResultCallbackListener onKeyValueResultCallbackListener) {
                                // ignoreBy(100) leaves files under 100 KB uncompressed; output
                                // goes to the temp cache.
                                Luban.with(context)
                                        .load(arrayList)
                                        .ignoreBy(100)
                                        .setTargetDir(tempDir())
                                        .setCompressListener(new OnNewCompressListener() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onSuccess(String s, File file) {
                                                if (onKeyValueResultCallbackListener != null) {
                                                    // Reports each finished file to the picker as its
                                                    // original key and the absolute path of the
                                                    // compressed copy.
                                                    onKeyValueResultCallbackListener.onCallback(s, file.getAbsolutePath());
                                                }
                                            }

                                            @Override
                                            public void onError(String s, Throwable throwable) {
                                                if (onKeyValueResultCallbackListener != null) {
                                                    // On failure a null path is reported for that key,
                                                    // so the picker still gets an answer for that file.
                                                    onKeyValueResultCallbackListener.onCallback(s, null);
                                                }
                                            }
                                        }).launch();
                            }
                        });
                if (cropOptions != null) {
                    UCrop.Options options = new UCrop.Options();
                    // Fixes the crop frame to ratioX:ratioY; for example 1 and 1 gives a square
                    // crop.
                    options.withAspectRatio(cropOptions.getInt("ratioX"), cropOptions.getInt("ratioY"));
                    builder.setCropEngine(new CropEngine(options));
                }

                // The picker asks this listener whether permissions are held and delegates
                // requests to it.
                builder.setPermissionsInterceptListener(new OnPermissionsInterceptListener() {
                    @Override
                    public boolean hasPermissions(Fragment fragment, String[] strings) {
                        // True only when every requested permission is already granted; an empty
                        // array counts as granted.
                        boolean ret = true;
                        for (String key : strings) {
                            if (activity.checkCallingOrSelfPermission(key) != PackageManager.PERMISSION_GRANTED) {
                                ret = false;
                                break;
                            }
                        }
                        return ret;
                    }

                    public final boolean containsPermission(String reqKey, String[] strings) {
                        for (String key : strings) {
                            if (reqKey.equals(key)) {
                                return true;
                            }
                        }
                        return false;
                    }

                    @Override
                    public void requestPermission(final Fragment fragment, final String[] strings, final OnRequestPermissionListener listener) {
                        // Everything already granted: answer true without any dialog or prompt.
                        if (hasPermissions(fragment, strings)) {
                            listener.onCall(strings, true);
                        } else if (containsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, strings)) {
                            // Storage requests first show a dialog explaining that image reading
                            // and writing is needed for picking pictures to upload, then request
                            // at once. Storage is checked before camera, so a request for both
                            // shows only this text.
                            showAlert(fragment.getContext(), "权限申请说明", "存储权限用于向你提供读取与写入图片功能，在使用创建食谱、创建作品、客服、头像等功能时提供选取上传图片的能力").show();
                            PermissionChecker.getInstance()
                                    .requestPermissions(fragment, strings, new PermissionResultCallback() {
                                        @Override
                                        public void onGranted() {
                                            listener.onCall(strings, true);
                                        }

                                        @Override
                                        public void onDenied() {
                                            listener.onCall(strings, false);
                                        }
                                    });
                        } else if (containsPermission(Manifest.permission.CAMERA, strings)) {
                            // Camera requests get their own explanation, about taking photos for
                            // the same upload features, before the request.
                            showAlert(fragment.getContext(), "权限申请说明", "相机权限用于向你提供拍照功能，在使用创建食谱、创建作品、客服、头像等功能时提供选取上传图片的能力").show();
                            PermissionChecker.getInstance()
                                    .requestPermissions(fragment, strings, new PermissionResultCallback() {
                                        @Override
                                        public void onGranted() {
                                            listener.onCall(strings, true);
                                        }

                                        @Override
                                        public void onDenied() {
                                            listener.onCall(strings, false);
                                        }
                                    });
                        } else {
                            // Any other permission is requested without an explanatory dialog.
                            PermissionChecker.getInstance()
                                    .requestPermissions(fragment, strings, new PermissionResultCallback() {
                                        @Override
                                        public void onGranted() {
                                            listener.onCall(strings, true);
                                        }

                                        @Override
                                        public void onDenied() {
                                            listener.onCall(strings, false);
                                        }
                                    });
                        }
                    }
                });

                // forResult opens the picker; the chosen list is emitted once through onNext.
                builder.forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        emitter.onNext(result);
                    }

                    @Override
                    public void onCancel() {
                        // A cancel arrives as an error whose message says the user cancelled, so
                        // subscribers must handle onError to tell the two apart.
                        emitter.onError(new Throwable("用户取消"));
                    }
                });
            }
        });
    }

    /**
     * Single video selection with the app's image engine. Cancel arrives as an error, as in
     * pickImages.
     */
    public static Observable<List<LocalMedia>> pickVideos(Activity activity) {
        return Observable.create(new ObservableOnSubscribe<List<LocalMedia>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<LocalMedia>> emitter) throws Exception {
                // Opens the video gallery with no compression, crop engine or permission hook.
                PictureSelector.create(activity)
                        .openGallery(SelectMimeType.ofVideo())
                        .setImageEngine(ImageEngineProvider.get())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                emitter.onNext(result);
                            }

                            @Override
                            public void onCancel() {
                                emitter.onError(new Throwable("用户取消"));
                            }
                        });
            }
        });
    }

    /**
     * Title, message and one confirm button that only dismisses. The dialog is created but not
     * shown.
     */
    public static AlertDialog buildAlertDialog(Context context, String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // The window is moved to the top of the screen only when the dialog has one.
        if (window != null) {
            window.setGravity(Gravity.TOP);
        }
        return dialog;
    }

    /**
     * Returns the built dialog without showing it; callers call show() themselves, as
     * requestPermission does.
     */
    public static AlertDialog showAlert(Context context, String title, String text) {
        return buildAlertDialog(context, title, text);
    }

    /**
     * Crop engine given to the picker. It holds UCrop options fixed at construction, such as the
     * aspect ratio from pickImages.
     */
    public static class CropEngine implements CropFileEngine {

        public UCrop.Options options;

        public CropEngine(UCrop.Options options) {
            this.options = options;
        }

        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            // Keeps the picker's destination file name but writes it into the temp cache
            // directory; a destination ending in crop_1.jpg becomes crop_1.jpg inside the temp
            // directory.
            UCrop uCrop = UCrop.of(srcUri, Uri.fromFile(new File(tempDir(), destinationUri.getLastPathSegment())), dataSource);
            uCrop.withOptions(options);
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Returns without loading when ContextChecker rejects the context.
                    if (!ContextChecker.isValid(context)) {
                        return;
                    }
                    // Thumbnails are decoded at 180 by 180 pixels.
                    Glide.with(context)
                            .load(url)
                            .override(180, 180)
                            .into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, final OnCallbackListener<Bitmap> call) {
                    // Loads a bitmap within maxWidth by maxHeight for the crop screen and passes
                    // it to call.
                    Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .override(maxWidth, maxHeight)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    if (call != null) {
                                        call.onCall(resource);
                                    }
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                    // When Glide clears the target, null is passed so the caller
                                    // knows the bitmap is gone.
                                    if (call != null) {
                                        call.onCall(null);
                                    }
                                }
                            });
                }
            });
            // Starting through the fragment delivers the crop result to that fragment under
            // requestCode.
            uCrop.start(fragment.requireActivity(), fragment, requestCode);
        }
    }


}
