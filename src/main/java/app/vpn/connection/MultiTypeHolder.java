/*
 * Packs many unrelated roles into one class. An int kind chosen by the constructor tags what the
 * untyped value field holds. Most methods cast value straight to the type their role expects, so
 * calling a method on a holder built for another role throws a ClassCastException. The roles
 * include a request queue that runs a connectivity check, a status map that round-trips through a
 * character string, a protobuf field writer, a navigation drawer menu handler, font selection and
 * typeface loading, a stream-to-file copier and app bar inset handling. getInstance keeps one
 * lazily built, queue-backed holder for the whole process.
 */
package app.vpn.connection;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BaseBundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.c2_2;
import androidx.appcompat.widget.q_2;
import androidx.datastore.preferences.protobuf.l1_2;
import androidx.datastore.preferences.protobuf.r_2;
import androidx.drawerlayout.widget.DrawerLayout;

import b5.a0_2;
import b5.u_2;
import b5.v_2;

import cd.g1_2;

import app.chooser.CallbackAdapter;
import app.chooser.MainCallbacks;
import chooser.MainFragment;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.R;
import com.bumptech.glide.load.ImageHeaderParser$ImageType;
import com.google.android.gms.internal.measurement.TaggedPair;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.components.ComponentDiscoveryService;

import common.IntentHelper;

import e9.p0_2;
import e9.v1_2;

import ed.k_2;
import ed.l_2;

import h9.o_2;

import i0.n_2;

import ja.k1_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.EnumMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import m.m_2;

import md.f_2;

import mf.p_2;

import p9.e_2;

import q0.c0_2;
import q0.f2_2;
import q0.t_2;

import u4.g_2;

import v4.j_2;

import x4.e0_2;

import x7.h_2;

import yd.i_2;

public class MultiTypeHolder implements w3.a_2, c2_2, q_2, g_2, p5.a_2, v_2, b5.a_2, u4.c_2, h5.a_2, c8.a_2, t_2, m_2, o_2, f_2, bc.v_2, rd.c_2 {
    /**
     * Set by the constructor; toString and v switch on it to choose how value is read: 16 means
     * the status map, 24 a Field and 15 a client.
     */
    public int kind;
    /**
     * Role-specific payload; its runtime type must match what the called method casts it to.
     */
    public Object value;
    /**
     * Created on first use by getInstance under the class lock.
     */
    public static MultiTypeHolder instance;

    // Expects '1' followed by one status character per key; anything else yields an empty map.
    public static MultiTypeHolder fromBitString(String bits) {
        EnumMap<x7.c2_2, h_2> map = new EnumMap<>(x7.c2_2.class);
        // A string that is too short or starts with anything but '1' yields an empty kind-16
        // holder through the int constructor.
        if (bits.length() >= ((x7.c2_2[]) x7.c2_2.values()).length && bits.charAt(0) == '1') {
            int i = 1;
            for (x7.c2_2 sdkKey : x7.c2_2.values()) {
                // i starts at 1 to skip the leading marker, so the key at enum position k reads
                // character k+1; with keys A and B, "1xy" gives x to A and y to B.
                char next = bits.charAt(i++);
                // A character that matches no status's t field falls back to UNSET, so an unknown
                // character never aborts the parse.
                h_2 status = h_2.UNSET;
                for (h_2 statusCandidate : h_2.values()) {
                    if (statusCandidate.t == next) {
                        status = statusCandidate;
                        break;
                    }
                }
                map.put(sdkKey, status);
            }
            // The map constructor copies the entries into its own EnumMap.
            return new MultiTypeHolder(map);
        } else
            return new MultiTypeHolder(16);
    }

    // Picks the entry closest to the requested weight (bit 0) and slant (bit 1).
    public static Object selectBest(Object[] all, int value, n_2 details) {
        int want = (value & 1) == 0 ? 400 : 700;
        boolean wantSlant = (value & 2) != 0;
        int bestMatch = Integer.MAX_VALUE;
        Object bestMatchFont = null;
        Object font;
        for (Object obj : all) {
            font = obj;
            // Weight distance counts double and a slant mismatch adds only 1, so weight dominates:
            // wanting 700 upright, a 700 italic scores 1 and a 600 upright scores 200.
            int match = Math.abs(details.i(font) - want) * 2;
            if (details.k(font) != wantSlant) {
                match += 1;
            }
            // Strict > keeps the first of equally scored entries; an empty array returns null.
            if (bestMatchFont == null || bestMatch > match) {
                bestMatchFont = font;
                bestMatch = match;
            }
        }
        return bestMatchFont;
    }

    /**
     * Synchronized so that concurrent first calls build only one holder; the context passed on any
     * later call is ignored.
     */
    public static synchronized MultiTypeHolder getInstance(Context context) {
        if (instance == null) {
            instance = new MultiTypeHolder(context);
        }
        return instance;
    }

    @Override
    public final synchronized void j(TaggedPair checkConnection) {
        m3.m_2 queue = (m3.m_2) value;
        // Hands the queue a tag-18 adapter before the restart; g passes a tag-17 adapter the same
        // way.
        queue.c(new CallbackAdapter(18));

        ((n3.d_2) queue.g).a();
        // Both listener slots get their own ConnectCallback wrapping the same pair, so success and
        // failure report to the same manager and config.
        n3.i_2 request = new n3.i_2(AppConfig.ConnectivityCheckUrl, new ConnectCallback(checkConnection), new ConnectCallback(checkConnection));
        System.identityHashCode(request);
        // The error handler takes its timeout and retry count from AppConfig.
        request.G = new LoggingConnectErrorHandler(AppConfig.ConnectivityCheckTimeout, AppConfig.ConnectivityCheckRetries);
        request.F = true;
        request.E = true;

        queue.a(request);
    }

    @Override
    public final void c(xd.i_2 listener) {
        kb.b_2 holder = (kb.b_2) value;
        // Stores on the holder what its a component returns for the "fiam" key, with the listener
        // wrapped in a tag-23 adapter.
        holder.c = holder.a.c("fiam", new h.v_2(23, listener));
    }

    @Override
    public final void g() {
        ((m3.m_2) value).c(new CallbackAdapter(17));
    }

    /**
     * Requires a kind-16 holder and overwrites any status already stored for the key.
     */
    public final void setStatus(x7.c2_2 key, h_2 code) {
        ((EnumMap) value).put(key, code);
    }

    public final void setStatusFromCode(x7.c2_2 key, int statusCode) {
        h_2 status;
        // Code 0 and -20 map to API, -10 to MANIFEST, 30 to INITIALIZATION, and any other code,
        // such as 10, to UNSET.
        switch (statusCode) {
            case -20:
            case 0:
                status = h_2.API;
                break;
            case -10:
                status = h_2.MANIFEST;
                break;
            default:
                if (statusCode == 30) {
                    status = h_2.INITIALIZATION;
                } else {
                    status = h_2.UNSET;
                }
                break;
        }
        ((EnumMap) value).put(key, status);
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 16:
                // Inverse of fromBitString: a leading '1', then one character per key in enum
                // order; a key with no stored status writes UNSET's character, so a map set for
                // only the first of two keys still gives a three-character string.
                StringBuilder sb = new StringBuilder("1");
                for (x7.c2_2 sdkKey : (x7.c2_2[]) x7.c2_2.values()) {
                    h_2 status = (h_2) ((EnumMap) value).get(sdkKey);
                    if (status == null) {
                        status = h_2.UNSET;
                    }
                    sb.append(status.t);
                }
                return sb.toString();

            case 24:
                // A kind-24 holder prints as its wrapped Field.
                return ((Field) value).toString();

            default:
                // Any other kind falls back to Object's identity string.
                return super.toString();
        }
    }

    @Override
    public final Object v(c8.i_2 task) {
        switch (this.kind) {
            case 15:
                r7.i_2 client = (r7.i_2) this.value;

                // The task comes back unchanged when i() is true or its d flag is set; only the
                // remaining path looks at the exception.
                if (!task.i() && !((c8.q_2) task).d) {
                    Exception e = task.f();
                    // Only g7.d_2 exceptions are examined; any other exception passes through as
                    // the original task.
                    if (e instanceof g7.d_2) {
                        int i = ((g7.d_2) e).t.u;
                        // Codes 43001, 43002, 43003 and 17 fall back to the client's b component,
                        // 43000 and 15 become new failed results with readable messages, and any
                        // other code returns the original task.
                        if (i != 43001 && i != 43002 && i != 43003 && i != 17) {
                            if (i == 43000)
                                return k1_2.h(new Exception("Failed to get app set ID due to an internal error. Please try again later."));

                            if (i == 15)
                                return k1_2.h(new Exception("The operation to get app set ID timed out. Please try again later."));

                            return task;
                        } else {
                            return client.b.a();
                        }
                    } else
                        return task;
                } else
                    return task;

            default:
                // Kinds other than 15 return null.
                return null;
        }
    }

    @Override
    public final Object apply(Object input) {
        // Wraps the single input in a one-element array for the combining function held by the i_2
        // value, then passes the result to p7.g_2.p with a null-value message before returning it.
        Object result = ((rd.c_2) ((i_2) value).v).apply(new Object[]{input});
        p7.g_2.p(result, "The zipper returned a null value");
        return result;
    }

    @Override
    public final void h(m.o_2 menu) {
    }

    @Override
    public final e0_2 k(e0_2 resource, u4.k_2 options) {
        Resources resources = (Resources) value;
        // A null resource returns null rather than a wrapper around the held Resources.
        return resource == null ? null : new e5.c_2(resources, resource);
    }

    public final void sendRequest(g1_2 responseBody, byte[] msg) {
        // Work is bracketed by ld.b_2.d() and f(); f runs in finally, so it is reached even when
        // the write throws.
        ld.b_2.d();
        // The path is "/" plus the held l_2's Y.b; with a message it becomes that path, then "?",
        // then the bytes encoded by e_2.d.c.
        String str = "/" + ((l_2) value).Y.b;
        if (msg != null) {
            ((l_2) value).f0 = true;
            str = str + "?" + e_2.d.c(msg);
        }
        try {
            // Synchronizing on c0's w_2 makes concurrent sendRequest calls on the same target run
            // k_2.k one at a time.
            synchronized (((l_2) value).c0.w_2) {
                k_2.k(((l_2) value).c0, responseBody, str);
            }
        } finally {
            ld.b_2.f();
        }
    }

    public final void writeBool(int fieldNumber, boolean value) throws IOException {
        ((r_2) this.value).G(fieldNumber, value);
    }

    public final void writeBytes(int fieldNumber, androidx.datastore.preferences.protobuf.j_2 value) throws IOException {
        ((r_2) this.value).I(fieldNumber, value);
    }

    public final void writeDouble(int fieldNumber, double value) throws IOException {
        r_2 outputStream = (r_2) this.value;
        // Writes the raw IEEE-754 bits as a fixed 64-bit value, so NaN bit patterns are kept as
        // they are.
        outputStream.M(fieldNumber, Double.doubleToRawLongBits(value));
    }

    /**
     * Signed and unsigned fixed 32-bit fields share K, as only the bit pattern is written.
     */
    public final void writeSFixed32(int fieldNumber, int value) throws IOException {
        ((r_2) this.value).K(fieldNumber, value);
    }

    /**
     * Enum values share O with writeInt32, while writeUInt32 goes through V.
     */
    public final void writeEnum(int fieldNumber, int value) throws IOException {
        ((r_2) this.value).O(fieldNumber, value);
    }

    /**
     * Int64 and UInt64 share X because a 64-bit varint encodes both bit patterns the same way.
     */
    public final void writeUInt64(int fieldNumber, long value) throws IOException {
        ((r_2) this.value).X(fieldNumber, value);
    }

    public final void writeFloat(int fieldNumber, float value) throws IOException {
        r_2 outputStream = (r_2) this.value;
        // Same as writeDouble but with the 32 raw float bits through K.
        outputStream.K(fieldNumber, Float.floatToRawIntBits(value));
    }

    public final void writeGroup(int fieldNumber, l1_2 schema, Object value) throws IOException {
        r_2 outputStream = (r_2) this.value;
        androidx.datastore.preferences.protobuf.b_2 message = (androidx.datastore.preferences.protobuf.b_2) value;
        // Group framing: a start tag with wire type 3 and this field number, the body, then an end
        // tag with wire type 4 and the same field number.
        outputStream.U(fieldNumber, 3);
        // outputStream.c is this holder, set by the r_2 constructor, so the schema writes nested
        // fields back through these write methods.
        schema.i(message, outputStream.c);
        outputStream.U(fieldNumber, 4);
    }

    public final void writeFixed32(int fieldNumber, int value) throws IOException {
        ((r_2) this.value).K(fieldNumber, value);
    }

    public final void writeFixed64(int fieldNumber, long value) throws IOException {
        ((r_2) this.value).M(fieldNumber, value);
    }

    public final void writeMessage(int fieldNumber, l1_2 schema, Object value) throws IOException {
        ((r_2) this.value).Q(fieldNumber, (androidx.datastore.preferences.protobuf.b_2) value, schema);
    }

    public final void writeInt64(int fieldNumber, long value) throws IOException {
        ((r_2) this.value).X(fieldNumber, value);
    }

    public final void writeSInt32(int fieldNumber, int value) throws IOException {
        ((r_2) this.value).V(fieldNumber, (value >> 31) ^ (value << 1));
    }

    public final void writeSInt64(int fieldNumber, long value) throws IOException {
        ((r_2) this.value).X(fieldNumber, (value >> 63) ^ (value << 1));
    }

    public final void writeUInt32(int fieldNumber, int value) throws IOException {
        ((r_2) this.value).V(fieldNumber, value);
    }

    public final void writeInt32(int fieldNumber, int value) throws IOException {
        ((r_2) this.value).O(fieldNumber, value);
    }

    public final void writeSFixed64(int fieldNumber, long value) throws IOException {
        ((r_2) this.value).M(fieldNumber, value);
    }

    @Override
    public final boolean d(m.o_2 menu, MenuItem menuItem) {
        r8.d_2 listener = ((NavigationView) value).C;
        // Without a listener on the navigation view the click is reported as unhandled and the
        // drawer stays open.
        if (listener == null) {
            return false;
        }
        MainCallbacks callback = (MainCallbacks) listener;

        MainFragment fragment = callback.fragment;
        switch (menuItem.getItemId()) {
            case R.id_2.feedbackButton:
                String[] emails = {AppConfig.SupportEmail};
                String string = fragment.s(R.string.app_name);
                // The subject is the feedback subtitle string formatted with the app name.
                final String string2 = fragment.p().getString(R.string.feedback_email_subtitle, string);
                Intent appIntent = new Intent("android.intent.action.SENDTO");
                appIntent.setData(Uri.parse("mailto:"));
                appIntent.putExtra("android.intent.extra.EMAIL", emails);
                appIntent.putExtra("android.intent.extra.SUBJECT", string2);

                // resolveActivity checks that some app handles the mailto intent before it is
                // started; both branches log the same event with different adapter tags, and only
                // the failure branch shows a snackbar.
                if (appIntent.resolveActivity(fragment.O().getPackageManager()) != null) {
                    fragment.analytics.logEvent("QVBQX0RSQVdFUl9GRUVEQkFDS19DTElDS0VE", new CallbackAdapter(3));
                    fragment.T(appIntent);
                } else {
                    fragment.analytics.logEvent("QVBQX0RSQVdFUl9GRUVEQkFDS19DTElDS0VE", new CallbackAdapter(4));
                    z8.l_2 snackbar = z8.l_2.f(fragment.Q(), R.string.no_email_app_found);
                    snackbar.h();
                }
                break;

            case R.id_2.rateUsButton:
                // The store page opens with no resolve check here, unlike the other items.
                IntentHelper.openStorePage(fragment.O());

                fragment.analytics.logEvent("QVBQX0RSQVdFUl9SQVRFX1VTX0NMSUNLRUQ");
                break;

            case R.id_2.privacyPolicyButton:
                Intent privacyIntent = IntentHelper.urlIntent(AppConfig.PrivacyPolicyUrl);
                if (privacyIntent.resolveActivity(fragment.O().getPackageManager()) != null) {
                    fragment.T(privacyIntent);
                } else {
                    z8.l_2 snackbar = z8.l_2.f(fragment.Q(), R.string.no_browser_app_found);
                    snackbar.h();
                }
                break;

            // A null, empty or unhandled website URL falls through to the no-browser snackbar; the
            // break inside the if skips it only after the intent is started.
            case R.id_2.downloadButton:
                String websiteUrl = AppConfig.ProjectWebsiteUrl;
                if (websiteUrl != null && !websiteUrl.isEmpty()) {
                    Intent websiteIntent = IntentHelper.urlIntent(AppConfig.ProjectWebsiteUrl);
                    if (websiteIntent.resolveActivity(fragment.O().getPackageManager()) != null) {
                        fragment.T(websiteIntent);
                        break;
                    }
                }
                z8.l_2 browserSnackbar = z8.l_2.f(fragment.Q(), R.string.no_browser_app_found);
                browserSnackbar.h();
                break;

            default:
                // Unknown item IDs show a generic error snackbar.
                z8.l_2 snackbar = z8.l_2.f(fragment.Q(), R.string.something_went_wrong);
                snackbar.h();
                break;
        }
        // Every click that reaches here, failures included, closes the drawer at the start edge
        // (8388611 is Gravity.START); a missing drawer view throws instead of returning.
        DrawerLayout drawerLayout = (DrawerLayout) fragment.binding.root;
        View drawer = drawerLayout.d(8388611);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.i(8388611));
        } else {
            drawerLayout.b(drawer, true);
        }
        // Returning true marks the item as handled.
        return true;
    }

    @Override
    public final Object b() {
        h0.c_2 pair = (h0.c_2) this.value;
        return new x4.m_2((f7.k_2) pair.v, (p0.d_2) pair.w);
    }

    @Override
    public final u_2 x(a0_2 model) {
        // The loader gets this holder as well, whose e method builds a j_2 with mode 1 for a given
        // asset path.
        return new b5.b_2((AssetManager) value, this);
    }

    @Override
    public final j_2 e(AssetManager assetManager, String path) {
        return new j_2(assetManager, path, 1);
    }

    @Override
    public final ImageHeaderParser$ImageType f(u4.e_2 handler) throws IOException {
        try {
            // The finally resets the held stream so the next reader starts from its mark even when
            // the parser throws; the stream must have been marked beforehand.
            return handler.c((InputStream) value);
        } finally {
            ((InputStream) value).reset();
        }
    }

    @Override
    public final boolean t(Object obj, File file, u4.k_2 options) {
        OutputStream outputStream = null;
        InputStream inputStream = (InputStream) obj;
        // Borrows a 64 KiB byte array from the held pool; every exit path gives it back through h.
        byte[] buffer = (byte[]) ((y4.i_2) value).d(65536, byte[].class);
        boolean copied = false;
        try {
            outputStream = new FileOutputStream(file);
            while (true) {
                // Copies chunk by chunk until read returns -1.
                int read = inputStream.read(buffer);
                if (read != -1) {
                    outputStream.write(buffer, 0, read);
                } else {
                    outputStream.close();
                    break;
                }
            }
        } catch (IOException ignored) {
            // An I/O failure closes the file quietly and returns false; the partly written file is
            // left on disk.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored2) {
                }
            }
            ((y4.i_2) value).h(buffer);
            return copied;
        } catch (Throwable th) {
            // Any other throwable gets the same cleanup and is rethrown.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored2) {
                }
            }
            ((y4.i_2) value).h(buffer);
            throw th;
        }
        try {
            // The stream was already closed in the loop; closing a FileOutputStream again has no
            // effect.
            outputStream.close();
        } catch (IOException ignored) {
        }
        ((y4.i_2) value).h(buffer);
        return true;
    }

    @Override
    public final Object a() {
        Context context = ((v1_2) value).b();
        try {
            // Flag 128 is PackageManager.GET_META_DATA; the result is null when the package lookup
            // fails, the bundle is absent or the key is missing.
            BaseBundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            if (bundle != null) {
                return bundle.getString("local_testing_dir");
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public final f2_2 s(View view, f2_2 windowInsets) {
        AppBarLayout appBarLayout = (AppBarLayout) value;
        // Insets are kept only when c0_2.b is true for the app bar, otherwise null is stored; the
        // insets passed in are returned on every path.
        f2_2 windowInsets2 = c0_2.b(appBarLayout) ? windowInsets : null;
        // Redraw and relayout happen only when the stored insets change.
        if (!p0.b_2.a(appBarLayout.z, windowInsets2)) {
            appBarLayout.z = windowInsets2;
            // Drawing is enabled only when N is set and the top inset is positive.
            appBarLayout.setWillNotDraw(!(appBarLayout.N != null && appBarLayout.getTopInset() > 0));
            appBarLayout.requestLayout();
        }
        return windowInsets;
    }

    public Typeface createFromFamilyEntry(Context context, h0.f_2 family, Resources resources, int style) {
        // The accessor supplies each entry's weight and slant to selectBest; style carries weight
        // in bit 0 and slant in bit 1.
        h3.c_2 weightAccessor = new h3.c_2(4, this);
        h0.g_2 entry = (h0.g_2) selectBest(family.a, style, weightAccessor);
        if (entry == null) {
            return null;
        }
        int resourceId = entry.f;
        String fileName = entry.a;
        Typeface typeface = i0.h_2.a.o(context, resources, resourceId, fileName, style);
        if (typeface != null) {
            // Caches the loaded typeface under a key built from resources, id, file name and
            // style, with 0 in the fourth slot.
            String cacheKey = i0.h_2.b(resources, resourceId, fileName, 0, style);
            i0.h_2.b.c(cacheKey, typeface);
        }
        long nativeInstance;
        if (typeface != null) {
            // The native handle is only reachable through reflection.
            try {
                Field declaredField = Typeface.class.getDeclaredField("native_instance");
                declaredField.setAccessible(true);
                nativeInstance = ((Number) declaredField.get(typeface)).longValue();
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
                // A reflection failure is logged and treated as handle 0, which skips the map
                // entry.
                nativeInstance = 0L;
            }
        } else {
            nativeInstance = 0L;
        }
        if (nativeInstance != 0L) {
            ((ConcurrentHashMap) value).put(nativeInstance, family);
        }
        return typeface;
    }

    public Typeface createFromFontInfo(Context context, n0.h_2[] fonts, int style) {
        int length = fonts.length;
        InputStream stream = null;
        // An empty font array returns null before any stream is opened.
        if (length < 1) {
            return null;
        }
        n0.h_2 font = findBestFont(style, fonts);
        try {
            // Opens the chosen font's a URI via the content resolver; an IOException returns null,
            // and p_2.c gets the stream in finally even when it is still null.
            stream = context.getContentResolver().openInputStream(font.a);
            return createFromInputStream(context, stream);
        } catch (IOException e) {
            return null;
        } finally {
            p_2.c(stream);
        }
    }

    public Typeface createFromInputStream(Context context, InputStream stream) {
        // p_2.l supplies a scratch file, which is deleted in finally whether loading succeeds or
        // not; null means none could be made.
        File file = p_2.l(context);
        if (file == null) {
            return null;
        }
        try {
            if (!p_2.h(file, stream)) {
                return null;
            }
            // The typeface loads from the file path, so the bytes must be on disk first; a
            // RuntimeException during creation returns null.
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    public Typeface createFromResourcesFile(Context context, Resources resources, int resourceId, String path, int style) {
        File file = p_2.l(context);
        if (file == null) {
            return null;
        }
        try {
            // Same scratch-file flow as createFromInputStream, with the file filled from the
            // resource id instead of a stream.
            if (!p_2.g(file, resources, resourceId)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    public n0.h_2 findBestFont(int style, n0.h_2[] fonts) {
        // With an empty array selectBest returns null; createFromFontInfo checks the length before
        // calling here.
        return (n0.h_2) selectBest(fonts, style, new v2.f_2(3, this));
    }

    public MultiTypeHolder() {
        // Kind 21 holding the ComponentDiscoveryService class object.
        this(21, ComponentDiscoveryService.class);
    }

    public MultiTypeHolder(Object value) {
        // Produces a kind-6 holder whose value stays null, because the int constructor returns
        // early for 6.
        this(6);
    }

    public MultiTypeHolder(ec.w observable) {
        this(25, observable);
    }

    public MultiTypeHolder(EnumMap map) {
        this.kind = 16;
        // Copies into a fresh EnumMap, so later setStatus calls leave the caller's map untouched;
        // a null map throws from putAll.
        EnumMap<x7.c2_2, h_2> copy = new EnumMap<>(x7.c2_2.class);
        this.value = copy;
        copy.putAll(map);
    }

    public MultiTypeHolder(Context context) {
        this.kind = 0;
        // Kind 0 holds the queue from p0_2.r and calls a() on its g component at once, as j does
        // again before each check.
        m3.m_2 m = p0_2.r(context);
        this.value = m;
        ((n3.d_2) m.g).a();
    }

    public MultiTypeHolder(Resources resources) {
        this.kind = 12;
        this.value = resources;
    }

    public MultiTypeHolder(ViewGroup host) {
        this.kind = 5;
        // Stores the host's overlay, not the host itself.
        this.value = host.getOverlay();
    }

    public MultiTypeHolder(r_2 outputStream) {
        this.kind = 4;
        if (outputStream == null) {
            throw new NullPointerException("output");
        }
        r_2 outputStream2 = outputStream;

        this.value = outputStream2;
        outputStream2.c = this;
    }

    public MultiTypeHolder(HolderOwner owner) {
        // Kind 19 leaves value null.
        this.kind = 19;
    }

    public MultiTypeHolder(i7.u_2 preference) {
        this.kind = 10;
        // Kind 10's value is a z4.f_2 built around this holder.
        this.value = new z4.f_2(this);
    }

    public MultiTypeHolder(Field field) {
        this.kind = 24;
        // A null field is rejected here, before it can be stored.
        Objects.requireNonNull(field);
        this.value = field;
    }

    public MultiTypeHolder(int obj) {
        this.kind = obj;
        // Kind 6 leaves value null, 16 gets an empty status EnumMap, and every other kind gets a
        // ConcurrentHashMap, the type createFromFamilyEntry expects.
        if (obj == 6) {
            return;
        } else if (obj != 16) {
            this.value = new ConcurrentHashMap();
        } else {
            this.value = new EnumMap<>(x7.c2_2.class);
        }
    }

    public MultiTypeHolder(int kind, Object obj) {
        // Sets kind and value without checks, so the value's type must match what that kind's
        // methods cast it to.
        this.kind = kind;
        this.value = obj;
    }
}
