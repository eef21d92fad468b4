/*
 * Holds process-wide A/B test state in static fields reached through the single INSTANCE. init
 * must run first: it reads the app id and token from manifest meta-data, stores the registered
 * experiments, builds an OkHttp client and Retrofit for the chosen endpoint, hands Retrofit to an
 * AbTestRepository and starts a remote fetch. Lookups then search registeredExps by id or name,
 * while fetchRemote and clear forward to the repository. The getters for late-set fields throw
 * UninitializedPropertyAccessException while the field is null, so isDebug, fetchRemote, clear and
 * those getters fail before init.
 */
package abtest.api;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import abtest.impl.AbTestRepository;
import app.abtest2.SignInterceptor;

import com.landaren.sora.sdk.abtest.bean.AbTestApi;
import com.landaren.sora.sdk.abtest.bean.AbTestBean;
import com.landaren.sora.sdk.abtest.bean.RegisterExpBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class AbTestManager implements AbTestManager2 {
    /**
     * api selects the base URL and, through isDebug, which meta-data keys, experiment ids and HTTP
     * log level are used.
     */
    public static AbTestApi api;
    public static String appId;
    public static String appToken;
    public static Application application;
    public static String deviceId;
    public static AbTestRepository expManager;
    @org.jetbrains.annotations.NotNull
    public static final AbTestManager INSTANCE = new AbTestManager();
    @org.jetbrains.annotations.NotNull
    public static final ArrayList<RegisterExpBean> registeredExps = new ArrayList<>();
    public static Retrofit retrofit;

    /**
     * Applied only as the connect timeout; read and write timeouts keep the builder's settings.
     */
    public static final long TIMEOUT_MILLIS = 5000;
    /**
     * Set only at the end of a successful init; while true, init does nothing.
     */
    public static boolean initialized;

    /**
     * Like the other getters below, returns the field or throws
     * UninitializedPropertyAccessException while it is still null, as it is before init.
     */
    @org.jetbrains.annotations.NotNull
    public final Retrofit getRetrofit() {
        Retrofit value = retrofit;
        if (value != null) {
            return value;
        }
        Intrinsics.throwUninitializedPropertyAccessException("retrofit");
        throw null;
    }

    /**
     * checkNotNullParameter throws NullPointerException for null, so this and the other setters
     * never store null.
     */
    public final void setRetrofit(@org.jetbrains.annotations.NotNull Retrofit value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        retrofit = value;
    }

    /**
     * Returns the live list, so additions through it change what the lookups search.
     */
    @org.jetbrains.annotations.NotNull
    public final ArrayList<RegisterExpBean> getRegisteredExps() {
        return registeredExps;
    }

    @org.jetbrains.annotations.NotNull
    public final Application getApplication() {
        Application value = application;
        if (value != null) {
            return value;
        }
        Intrinsics.throwUninitializedPropertyAccessException("application");
        throw null;
    }

    public final void setApplication(@org.jetbrains.annotations.NotNull Application value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        application = value;
    }

    @org.jetbrains.annotations.NotNull
    public final String getAppId() {
        String value = appId;
        if (value != null) {
            return value;
        }
        Intrinsics.throwUninitializedPropertyAccessException("appId");
        throw null;
    }

    public final void setAppId(@org.jetbrains.annotations.NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        appId = value;
    }

    @org.jetbrains.annotations.NotNull
    public final String getDeviceId() {
        String value = deviceId;
        if (value != null) {
            return value;
        }
        Intrinsics.throwUninitializedPropertyAccessException("deviceId");
        throw null;
    }

    public final void setDeviceId(@org.jetbrains.annotations.NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        deviceId = value;
    }

    @org.jetbrains.annotations.NotNull
    public final String getAppToken() {
        String value = appToken;
        if (value != null) {
            return value;
        }
        Intrinsics.throwUninitializedPropertyAccessException("appToken");
        throw null;
    }

    public final void setAppToken(@org.jetbrains.annotations.NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        appToken = value;
    }

    @org.jetbrains.annotations.NotNull
    public final AbTestApi getApi() {
        AbTestApi abTestApi = api;
        if (abTestApi != null) {
            return abTestApi;
        }
        Intrinsics.throwUninitializedPropertyAccessException("api");
        throw null;
    }

    public final void setApi(@org.jetbrains.annotations.NotNull AbTestApi abTestApi) {
        Intrinsics.checkNotNullParameter(abTestApi, "<set-?>");
        api = abTestApi;
    }

    /**
     * True only for the TEST endpoint; throws before api is set.
     */
    public final boolean isDebug() {
        return getApi() == AbTestApi.TEST;
    }

    /**
     * Runs its body once per process. getApplicationInfo can throw the checked
     * NameNotFoundException, which this method does not declare, so the catch passes every
     * Throwable unchanged through rethrow.
     */
    @Override
    public void init(@org.jetbrains.annotations.NotNull Application application, @org.jetbrains.annotations.NotNull String deviceId, @org.jetbrains.annotations.NotNull AbTestApi abTestApi, @org.jetbrains.annotations.NotNull List<RegisterExpBean> expList, @org.jetbrains.annotations.Nullable OkHttpClient.Builder clientBuilder) {
        try {
            boolean useDefaultBuilder;
            Intrinsics.checkNotNullParameter(application, "application");
            Intrinsics.checkNotNullParameter(deviceId, "deviceId");
            Intrinsics.checkNotNullParameter(abTestApi, "apiHost");
            Intrinsics.checkNotNullParameter(expList, "expList");
            // initialized becomes true only after fetchRemote returns, so if any step throws, a
            // later call repeats the setup and appends expList to registeredExps again.
            if (!initialized) {
                setApplication(application);
                setDeviceId(deviceId);
                // The manifest meta-data holds the app id and token.
                ApplicationInfo applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                Intrinsics.checkNotNullExpressionValue(applicationInfo, "application.packageManager.getApplicationInfo(\n            application.packageName,\n            PackageManager.GET_META_DATA\n        )");
                // api must be set before the isDebug call below, which reads it.
                setApi(abTestApi);
                // App id and token come from the manifest meta-data; the test API uses the debug keys.
                if (isDebug()) {
                    // metaData is null when the manifest has no meta-data, and a missing key makes
                    // checkNotNull throw NullPointerException. toString accepts non-string values,
                    // so an integer meta-data value 12345 becomes the id "12345".
                    Object idValue = applicationInfo.metaData.get("MIHOYO_ABTEST_DEBUG_APP_ID");
                    String id = idValue == null ? null : idValue.toString();
                    Intrinsics.checkNotNull(id);
                    setAppId(id);
                    Object tokenValue = applicationInfo.metaData.get("MIHOYO_ABTEST_DEBUG_APP_TOKEN");
                    String token = tokenValue != null ? tokenValue.toString() : null;
                    Intrinsics.checkNotNull(token);
                    setAppToken(token);
                } else {
                    Object idValue = applicationInfo.metaData.get("MIHOYO_ABTEST_APP_ID");
                    String id = idValue == null ? null : idValue.toString();
                    Intrinsics.checkNotNull(id);
                    setAppId(id);
                    Object tokenValue = applicationInfo.metaData.get("MIHOYO_ABTEST_APP_TOKEN");
                    String token = tokenValue != null ? tokenValue.toString() : null;
                    Intrinsics.checkNotNull(token);
                    setAppToken(token);
                }
                // Appends rather than replaces; lookups walk the list in this order and return the
                // first match.
                registeredExps.addAll(expList);

                // A caller-supplied builder is changed in place: the timeout and both interceptors
                // are added to it.
                if (clientBuilder == null) {
                    useDefaultBuilder = true;
                } else {
                    useDefaultBuilder = false;
                }
                if (useDefaultBuilder) {
                    clientBuilder = new OkHttpClient.Builder();
                }
                OkHttpClient.Builder timeoutBuilder = clientBuilder.connectTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                // SignInterceptor is an application interceptor and the logger a network
                // interceptor, so OkHttp runs SignInterceptor first and the log shows each request
                // after SignInterceptor has handled it.
                OkHttpClient.Builder signedBuilder = timeoutBuilder.addInterceptor(new SignInterceptor());
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                // Bodies are logged only for the TEST endpoint; otherwise logging is off.
                loggingInterceptor.setLevel(INSTANCE.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
                OkHttpClient client = signedBuilder.addNetworkInterceptor(loggingInterceptor).build();
                Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                retrofitBuilder.client(client);
                retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
                // The desktopportal.api.host setting (tests, start harness) replaces the endpoint's host.
                retrofitBuilder.baseUrl(System.getProperty("desktopportal.api.host", abTestApi.getUrl()));
                Retrofit builtRetrofit = retrofitBuilder.build();
                Intrinsics.checkNotNullExpressionValue(builtRetrofit, "Builder()\n            .client(localOkHttpClient)\n            .addConverterFactory(GsonConverterFactory.create())\n            .baseUrl(apiHost.url)\n            .build()");
                setRetrofit(builtRetrofit);
                // The repository shares this Retrofit, and its first fetch runs inside init,
                // before initialized is set.
                expManager = new AbTestRepository(getRetrofit());
                AbTestRepository abTestRepository = expManager;
                if (abTestRepository != null) {
                    abTestRepository.fetchRemote();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mExpManager");
                    throw null;
                }
                initialized = true;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Linear search for the first experiment whose id for the current endpoint equals id: debugId
     * under TEST, releaseId otherwise. An experiment with debugId 7 and releaseId 12 is found by 7
     * only under TEST and by 12 only elsewhere. Returns that experiment's data, which may itself
     * be null, or null when nothing matches.
     */
    @Override
    @org.jetbrains.annotations.Nullable
    public AbTestBean getBeanById(int id) {
        Object candidate;
        Iterator it = registeredExps.iterator();
        while (true) {
            if (!it.hasNext()) {
                candidate = null;
                break;
            }
            candidate = it.next();
            RegisterExpBean registerExpBean = (RegisterExpBean) candidate;
            if ((INSTANCE.getApi() == AbTestApi.TEST ? registerExpBean.getDebugId() : registerExpBean.getReleaseId()) == id) {
                break;
            }
        }
        RegisterExpBean found = (RegisterExpBean) candidate;
        if (found != null) {
            return found.getData();
        }
        return null;
    }

    /**
     * Returns the data of the first experiment with this name whose data reports it is in the
     * experiment; entries with that name but null data, a null code or a code outside the
     * experiment are skipped. Several entries may share a name and the first active one wins; with
     * none active the result is null.
     */
    @Override
    @org.jetbrains.annotations.Nullable
    public AbTestBean getBeanByName(@org.jetbrains.annotations.NotNull String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        Object candidate;
        Iterator it = registeredExps.iterator();
        while (true) {
            if (!it.hasNext()) {
                candidate = null;
                break;
            }
            candidate = it.next();
            RegisterExpBean registerExpBean = (RegisterExpBean) candidate;
            if (Intrinsics.areEqual(registerExpBean.getName(), name)) {
                AbTestBean data = registerExpBean.getData();
                boolean inExperiment = false;
                if (data != null) {
                    ExperimentState code = data.getCode();
                    if (code != null) {
                        inExperiment = code.isInExperiment();
                    }
                }
                if (inExperiment) {
                    break;
                }
            }
        }
        RegisterExpBean found = (RegisterExpBean) candidate;
        if (found != null) {
            return found.getData();
        }
        return null;
    }

    /**
     * Delegates to the repository made in init; before init this throws
     * UninitializedPropertyAccessException.
     */
    @Override
    public void fetchRemote() {
        AbTestRepository abTestRepository = expManager;
        if (abTestRepository != null) {
            abTestRepository.fetchRemote();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mExpManager");
            throw null;
        }
    }

    /**
     * Delegates to the repository only; registeredExps keeps the experiments given to init.
     */
    @Override
    public void clear() {
        AbTestRepository abTestRepository = expManager;
        if (abTestRepository != null) {
            abTestRepository.clear();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mExpManager");
            throw null;
        }
    }

    /**
     * Returns a shallow copy, so callers may change the returned list without affecting lookups,
     * though the beans inside are shared.
     */
    @Override
    @org.jetbrains.annotations.NotNull
    public List<RegisterExpBean> getRegisterExps() {
        return new ArrayList(registeredExps);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and the original
        // Throwable propagates as is.
        throw (T) thrown;
    }
}
