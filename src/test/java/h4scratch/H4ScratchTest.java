package h4scratch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.bridge.PictureHelper;
import host.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H4ScratchTest {
    static void waitFor(BooleanSupplier s) throws Exception {
        for (int i = 0; i < 600 && !s.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void find(View v, String name, List<View> out) {
        if (v.getId() != View.NO_ID && v.getId() > 0) {
            try {
                if (v.getResources().getResourceEntryName(v.getId()).equals(name)) out.add(v);
            } catch (Exception e) {}
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), name, out);
    }

    static void dump(View v, String ind) {
        if (!v.isShown()) return;
        String id = null; try { id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        if (v instanceof android.widget.TextView || id != null) System.out.println(ind + id + " " + v.getClass().getSimpleName() + " " + (v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() : "") + " sel=" + v.isSelected());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    @Test
    public void pick() throws Exception {
        ShadowLog.stream = System.out;
        MediaStoreProvider.install();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        final List<Object> res = new ArrayList<>();
        com.facebook.react.bridge.WritableMap crop = com.facebook.react.bridge.Arguments.createMap();
        crop.putInt("ratioX", 1); crop.putInt("ratioY", 1);
        PictureHelper.pickImages(a, 2, 1024, crop).subscribe(l -> { for (LocalMedia m : l) System.out.println("GOT " + m.getPath() + " real=" + m.getRealPath() + " c=" + m.getCompressPath() + " cut=" + m.getCutPath() + " " + m.getWidth() + "x" + m.getHeight() + " " + m.getMimeType()+ " " + m.getDuration()); res.add(l);}, e -> res.add(e));
        Intent i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("started " + i);
        Activity p = Robolectric.buildActivity(PictureSelectorSupporterActivity.class, i).setup().get();
        List<View> checks = new ArrayList<>();
        waitFor(() -> { checks.clear(); find(p.getWindow().getDecorView(), "btnCheck", checks); return checks.size() >= 2; });
        System.out.println("checks " + checks.size() + " listener=" + com.luck.picture.lib.config.SelectorProviders.getInstance().getSelectorConfig().onResultCallListener);
        checks.get(0).performClick();
        checks.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dump(p.getWindow().getDecorView(), "");
        List<View> done = new ArrayList<>();
        find(p.getWindow().getDecorView(), "ps_complete_select", done);
        done.get(0).performClick();
        waitFor(() -> !res.isEmpty());
        System.out.println("RESULT " + res + " finishing=" + p.isFinishing() + " listener=" + com.luck.picture.lib.config.SelectorProviders.getInstance().getSelectorConfig().onResultCallListener);
        for (java.io.File f : app.bridge.CacheManager.getInstance().getTempCache().getDirectory().listFiles()) System.out.println("TEMP " + f + " " + f.length());
        dump(p.getWindow().getDecorView(), "");
        if (!res.isEmpty() && res.get(0) instanceof List) for (Object o : (List<?>) res.get(0)) { LocalMedia m = (LocalMedia) o; System.out.println(m.getPath() + " c=" + m.getCompressPath() + " cut=" + m.getCutPath() + " " + m.getWidth() + "x" + m.getHeight() + " " + m.getMimeType()); }
        if (!res.isEmpty() && res.get(0) instanceof Throwable) ((Throwable) res.get(0)).printStackTrace(System.out);
    }
}
