/*
 * Holds the process-wide state of the app as its Application object. onCreate stores the
 * singleton, derives a store type from the package name, installs an in-memory cookie handler,
 * initializes ConfigStore and opens the Realm configuration, in that order. Screens park their
 * latest server responses here: a set method stores a response, add methods append further pages
 * of ComicItemVO to its list or replace the list, and two clear methods drop the cache. Lazily
 * created Volley queues, an image loader, an AsyncHttpClient and the shared UserData are handed
 * out from here, and a single UserListener is told when login or user info changes.
 */
package com.belnerix.bomtoon.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.belnerix.bomtoon.lib.config.ConfigStore;
import com.belnerix.bomtoon.lib.leftmenu.LeftMenuActivity;
import com.belnerix.bomtoon.lib.leftmenu.data.UserInfoVO;
import com.belnerix.bomtoon.lib.model.UserData;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.novel.data.NovelFreeResponseVO;
import com.belnerix.bomtoon.lib.novel.data.NovelGenreResponseVO;
import com.belnerix.bomtoon.lib.novel.data.NovelHomeResponseVO;
import com.belnerix.bomtoon.lib.novel.data.NovelOneCoinResponseVO;
import com.belnerix.bomtoon.lib.novel.data.NovelRankResponseVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.library.data.LibraryListData;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.main.data.MainResponseVO;
import com.belnerix.bomtoon.lib.renewal.my.data.MyResponseVO;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.util.ApiRequestHandler;
import com.belnerix.bomtoon.lib.util.BitmapLruCache;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonCompleteResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonFreeResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonPublishResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonRankResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonShortStoryResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonWeeklyResponseVO;
import com.loopj.android.http.AsyncHttpClient;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

/**
 * Every static accessor depends on onCreate: instance is assigned there, so getInstance returns
 * null if it is called earlier.
 */
public class AppController extends MultiDexApplication {
    /**
     * Log or request TAG
     */
    public static final String TAG = AppController.class.getSimpleName();
    private static AppController instance;
    /**
     * Set through setCurrentActivity. getCurrentActivity falls back to renewMainActivity when this
     * is null.
     */
    private BaseActivity currentActivity;
    /**
     * There is one listener slot, not a list. The notify methods below do nothing while
     * userListener is null, so an event raised with no listener set is simply dropped.
     */
    public interface UserListener {
        void onLoginChanged();
        void onUserInfoUpdated();
    }
    private UserListener userListener = null;
    public void notifyLoginChanged() { if(userListener != null) userListener.onLoginChanged(); }
    public void notifyUserInfoUpdated() { if(userListener != null) userListener.onUserInfoUpdated(); }

    /**
     * This stays null when the package name matches none of the names checked in onCreate.
     * getStoreName then answers "origin".
     */
    private Globals.PackageType packageType;
    /**
     * Computed once in onCreate from the running SDK level and never changed after that.
     */
    private boolean lollipopOrNewer;
    /**
     * This is public, so code can replace it directly. getUserData only creates a new UserData
     * when the field is null.
     */
    public static UserData userData;
    /**
     * RequestQueue
     */
    private RequestQueue requestQueue;
    /**
     * Kept apart from requestQueue, so cancelAllRequests, which only touches requestQueue, leaves
     * image loads running.
     */
    private RequestQueue imageRequestQueue;
    /**
     * Built lazily by getImageLoader on top of imageRequestQueue with a BitmapLruCache.
     */
    private ImageLoader imageLoader;
    /**
     * These activity references are held for the life of the process until their setters replace
     * them. Here renewMainActivity also backs getCurrentActivity and getAppDeviceId.
     */
    private RenewalEpisodeListActivity episodeListActivity = null;
    private RenewMainActivity renewMainActivity;
    private LeftMenuActivity leftMenuActivity;
    /**
     * Both flags live only in memory, so a new process starts with false until the setters run.
     */
    private boolean adultVerified = false;
    private boolean autoPaymentRunning = false;

    public void setEpisodeListActivity(RenewalEpisodeListActivity episodeListActivity) {
        this.episodeListActivity = episodeListActivity;
    }

    public RenewalEpisodeListActivity getEpisodeListActivity() {
        return episodeListActivity;
    }

    private String token;
    private String appVersion;
    /**
     * These response caches start null. Both clear methods set them back to null, and each add
     * method below needs its response to be set first.
     */
    private MainResponseVO mainResponse = null;
    private WebtoonWeeklyResponseVO weeklyResponse = null;
    private WebtoonCompleteResponseVO completeResponse = null;
    private WebtoonPublishResponseVO publishResponse = null;
    private WebtoonShortStoryResponseVO shortStoryResponse = null;
    private WebtoonFreeResponseVO freeResponse = null;
    private WebtoonRankResponseVO rankResponse = null;
    private LibraryListData libraryData = null;
    private MyResponseVO myResponse = null;

    public WebtoonWeeklyResponseVO getWeeklyResponse() {
        return weeklyResponse;
    }

    public void setWeeklyResponse(WebtoonWeeklyResponseVO weeklyResponse) {
        this.weeklyResponse = weeklyResponse;
    }

    /**
     * Precondition: setWeeklyResponse has stored a response whose data holds a non-null list, or
     * this throws NullPointerException. For example, a list of 20 items plus a page of 20 gives 40
     * when refresh is false. With refresh true the list is cleared first, so it ends with those
     * 20.
     */
    public void addWeeklyComics(ArrayList<ComicItemVO> weekly1, boolean refresh) {
        if(refresh) {
            // Clearing in place instead of swapping the list means any adapter holding this same
            // list sees the new contents.
            weeklyResponse.getData().getWeeklyComicItem().clear();
        }
        weeklyResponse.getData().getWeeklyComicItem().addAll(weekly1);
    }

    /**
     * sessionReady changes only through setSessionReady. dataReady is read by isDataReady.
     */
    private boolean sessionReady;
    private boolean dataReady;

    /**
     * Null until the first setCalendarToToday call. That call creates it and then reuses the same
     * object.
     */
    private Calendar calendar;

    public RenewMainActivity getRenewMainActivity() {
        return renewMainActivity;
    }

    public void setRenewMainActivity(RenewMainActivity renewMainActivity) {
        this.renewMainActivity = renewMainActivity;
    }

    /**
     * Resets the stored calendar to today's date without a time part.
     */
    public void setCalendarToToday() {
        // Calendar.getInstance already holds the current time, so setTime(new Date()) only sets it
        // to the same moment again.
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // clear() resets every field, including hour, minute, second and millisecond. Setting only
        // year, month and date then yields local midnight; for example, 14:35 on a given day
        // becomes 00:00:00.000 on that day. Because the object is reused, anyone holding calendar
        // sees the change.
        calendar.clear();
        calendar.set(Calendar.YEAR, now.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, now.get(Calendar.MONTH));
        calendar.set(Calendar.DATE, now.get(Calendar.DATE));
    }

	/**
	 * Set by setUserInfo and read by syncUserDataFromUserInfo. clearAllResponses resets it to
	 * null, but clearResponsesKeepUser does not.
	 */
	private UserInfoVO userInfo = null;
    private NovelHomeResponseVO novelHomeResponse = null;
    private NovelGenreResponseVO novelGenreResponse = null;
    private NovelFreeResponseVO novelFreeResponse = null;
    private NovelOneCoinResponseVO novelOneCoinResponse = null;
    private NovelRankResponseVO novelRankResponse = null;

    public void setNovelFreeResponse(NovelFreeResponseVO novelFreeResponse) {
        this.novelFreeResponse = novelFreeResponse;
    }

    /**
     * This works on the novel free list. The webtoon free list is handled by addWebtoonFreeComics.
     * The same preconditions and refresh rule hold as for addWeeklyComics.
     */
    public void addFreeComics(ArrayList<ComicItemVO> free, boolean refresh) {
        if(refresh) {
            novelFreeResponse.getData().getFreeComicItem().clear();
        }
        novelFreeResponse.getData().getFreeComicItem().addAll(free);
    }

    public void setNovelGenreResponse(NovelGenreResponseVO novelGenreResponse) {
        this.novelGenreResponse = novelGenreResponse;
    }

    /**
     * Requires setNovelGenreResponse first. With refresh true the existing list is emptied before
     * the new page is appended.
     */
    public void addNovelGenreComics(ArrayList<ComicItemVO> genre, boolean refresh) {
        if(refresh) {
            novelGenreResponse.getData().getNovelGenreComicItem().clear();
        }
        novelGenreResponse.getData().getNovelGenreComicItem().addAll(genre);
    }

    public void setNovelHomeResponse(NovelHomeResponseVO novelHomeResponse) {
        this.novelHomeResponse = novelHomeResponse;
    }

    public NovelHomeResponseVO getNovelHomeResponse() {
        return novelHomeResponse;
    }

    public void setNovelOneCoinResponse(NovelOneCoinResponseVO novelOneCoinResponse) {
        this.novelOneCoinResponse = novelOneCoinResponse;
    }

    public NovelOneCoinResponseVO getNovelOneCoinResponse() {
        return novelOneCoinResponse;
    }

    /**
     * Unlike the other add methods, this reaches its list through getOneCoinData instead of
     * getData.
     */
    public void addOnecoinComics(ArrayList<ComicItemVO> onecoin, boolean refresh) {
        if(refresh) {
            novelOneCoinResponse.getOneCoinData().getOnecoinComicItem().clear();
        }
        novelOneCoinResponse.getOneCoinData().getOnecoinComicItem().addAll(onecoin);

    }

    public void setNovelRankResponse(NovelRankResponseVO novelRankResponse) {
        this.novelRankResponse = novelRankResponse;
    }

    public NovelRankResponseVO getNovelRankResponse() {
        return novelRankResponse;
    }

    public void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
    }

    /**
     * Returns the current activity, or the main activity when none is set.
     */
    public BaseActivity getCurrentActivity() {
        // This can still return null when neither setCurrentActivity nor setRenewMainActivity has
        // supplied an activity.
        if (currentActivity != null) {
            return currentActivity;
        }
        return renewMainActivity;
    }

	public Globals.PackageType getPackageType() {
		return packageType;
	}

	public WebtoonFreeResponseVO getFreeResponse() {
		return freeResponse;
	}

	public void setFreeResponse(WebtoonFreeResponseVO freeResponse) {
		this.freeResponse = freeResponse;
	}


	/**
	 * Only five package types have names of their own. TAIWAN_PACKAGE, JAPAN_PACKAGE and a null
	 * packageType all fall through to "origin".
	 */
	public String getStoreName() {
		Globals.PackageType type = packageType;
		if (Globals.PackageType.GOOGLE_PACKAGE == type) {
			return "google";
		}
		if (Globals.PackageType.PLUS_PACKAGE == type) {
			return "plus";
		}
		if (Globals.PackageType.TSTORE_PACKAGE == type) {
			return "tstore";
		}
		if (Globals.PackageType.ONESOTRE_PACKAGE == type) {
			return "onestore";
		}
		if (Globals.PackageType.CHINA_PACKAGE == type) {
			return "china";
		}
		return "origin";
	}

	public boolean isLollipopOrNewer() {
		return lollipopOrNewer;
	}

	public void setRankResponse(WebtoonRankResponseVO rankResponse) {
		this.rankResponse = rankResponse;
	}


	public void setCompleteResponse(WebtoonCompleteResponseVO completeResponse) {
		this.completeResponse = completeResponse;
	}

	public void setLeftMenuActivity(LeftMenuActivity leftMenuActivity) {
		this.leftMenuActivity = leftMenuActivity;
	}

	public void setLibraryData(LibraryListData libraryData) { this.libraryData = libraryData; }

	public LibraryListData getLibraryData() {
		return libraryData;
	}

	public MainResponseVO getMainResponse() {
		return mainResponse;
	}

	public void setMainResponse(MainResponseVO mainResponse) {
		this.mainResponse = mainResponse;
	}

	public void addShortStoryComics(ArrayList<ComicItemVO> short1, boolean refresh) {
        if(refresh) {
            shortStoryResponse.getData().getShortStoryComicItem().clear();
        }
        shortStoryResponse.getData().getShortStoryComicItem().addAll(short1);
	}

	public void addCompleteComics(ArrayList<ComicItemVO> complete1, boolean refresh) {
        if(refresh) {
            completeResponse.getData().getCompleteComicItem().clear();
        }
        completeResponse.getData().getCompleteComicItem().addAll(complete1);
	}

	public void addPublishComics(ArrayList<ComicItemVO> publish1, boolean refresh) {
        if(refresh) {
            publishResponse.getData().getPublishComicItem().clear();
        }
        publishResponse.getData().getPublishComicItem().addAll(publish1);
	}

	public void addWebtoonFreeComics(ArrayList<ComicItemVO> free1, boolean refresh) {
        if(refresh) {
            freeResponse.getData().getFreeComicItem().clear();
        }
        freeResponse.getData().getFreeComicItem().addAll(free1);
	}

	public WebtoonCompleteResponseVO getCompleteResponse() {
		return completeResponse;
	}

	public WebtoonPublishResponseVO getPublishResponse() {
		return publishResponse;
	}

	public void setPublishResponse(WebtoonPublishResponseVO publishResponse) {
		this.publishResponse = publishResponse;
	}

	public WebtoonShortStoryResponseVO getShortStoryResponse() {
		return shortStoryResponse;
	}

	public void setShortStoryResponse(WebtoonShortStoryResponseVO shortStoryResponse) {
		this.shortStoryResponse = shortStoryResponse;
	}

	public WebtoonRankResponseVO getRankResponse() {
		return rankResponse;
	}

	public boolean isDataReady() {
		return dataReady;
	}

	public boolean isSessionReady() {
		return sessionReady;
	}

	public void setSessionReady(boolean sessionReady) {
		this.sessionReady = sessionReady;
	}

	public NovelFreeResponseVO getNovelFreeResponse() {
		return novelFreeResponse;
	}

	public NovelGenreResponseVO getNovelGenreResponse() {
		return novelGenreResponse;
	}

	public void setMyResponse(MyResponseVO myResponse) {
		AppController.this.myResponse = myResponse;
	}

	/**
     * Returns request queue.
     */
    public RequestQueue getVolleyQueue() {
        // Created on first use with Volley's default network stack. getSslRequestQueue fills the
        // same field, so whichever is called first creates the single queue that both return.
        if(null == requestQueue) {
            requestQueue = Volley.newRequestQueue(this);
        }

        return requestQueue;
    }

    /* SSL connection */
    public RequestQueue getSslRequestQueue() {
        // This shares the requestQueue field with getVolleyQueue and uses the default stack: the
        // certificate that sslHurlStack pins has expired and names another host, so pinned
        // requests could only fail, and plain http roots (see Globals) cannot go through it.
        if(null == requestQueue) {
            requestQueue = Volley.newRequestQueue(this);
        }

        return requestQueue;
    }

    /* SSL connection */
    HurlStack sslHurlStack = new HurlStack() {

        // A plain http URL would make the cast to HttpsURLConnection throw ClassCastException. If
        // building the socket factory or verifier fails, the stack trace is printed and the
        // connection keeps the platform defaults.
        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            HttpsURLConnection connection = (HttpsURLConnection)super.createConnection(url);
            try {
                // A new socket factory, with the certificate parsed again, is built on every
                // connection this stack opens.
                connection.setSSLSocketFactory(createSslSocketFactory());
                connection.setHostnameVerifier(createHostnameVerifier());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return connection;
        }
    };

    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession arg1) {
                // The result is whatever the platform's default verifier decides for this hostname
                // and session. The Globals.getInstance() call does not affect the returned value.
                HostnameVerifier ver = HttpsURLConnection.getDefaultHostnameVerifier();
                Globals.getInstance();
                return ver.verify(hostname, arg1);
            }
        };
    }

    /**
     * Expects the first element of origin to be an X509TrustManager, as the cast requires. The
     * wrapper keeps that manager's accepted issuers and adds a validity-date check on the leaf
     * certificate before each delegated check.
     */
    private TrustManager[] wrapTrustManagers(TrustManager[] origin) {
        final X509TrustManager defaultTrustManager = (X509TrustManager)origin[0];

        return new TrustManager[] {
                new X509TrustManager() {
                    @Override
                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return defaultTrustManager.getAcceptedIssuers();
                    }

                    @Override
                    public void checkClientTrusted(X509Certificate[] certs,
                                                   String authType) throws CertificateException {
                        // checkValidity throws CertificateExpiredException or
                        // CertificateNotYetValidException. Both are CertificateException
                        // subclasses, so they are logged and rethrown here the same way as
                        // failures from the default manager.
                        try {
                            if(null != certs && 0 < certs.length) {
                                certs[0].checkValidity();
                            }
                            defaultTrustManager.checkClientTrusted(certs, authType);
                        } catch (CertificateException e) {
                            Log.w("checkClientTrusted", e.toString());
                            throw e;
                        }
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] certs,
                                                   String authType) throws CertificateException {
                        // The leaf certificate's dates are checked before the chain is passed on,
                        // so an expired leaf is rejected with a date error even when the chain
                        // would otherwise be accepted. A null or empty chain skips the date check
                        // and goes straight to the default manager.
                        try {
                            if(null != certs && 0 < certs.length) {
                                certs[0].checkValidity();
                            }
                            defaultTrustManager.checkServerTrusted(certs, authType);
                        } catch (CertificateException e) {
                            Log.w("checkServerTrusted", e.toString());
                            throw e;
                        }
                    }

                }
        };
    }

	/**
	 * The PEM text below is parsed into one certificate, placed in an in-memory keystore and
	 * turned into trust managers. That means only chains accepted against this single entry pass.
	 * The TLS context is built with no key managers and the default SecureRandom.
	 */
	private SSLSocketFactory createSslSocketFactory() throws CertificateException,
                                                    KeyStoreException, IOException,
                                                    NoSuchAlgorithmException, KeyManagementException {
        SSLSocketFactory ret;
        // Load the pinned certificate
         CertificateFactory cf = CertificateFactory.getInstance("X.509");
         String checkCertString = "-----BEGIN CERTIFICATE-----\n"
                 + "MIIGtDCCBZygAwIBAgIQBB1O7wnwAupugaSN284uNDANBgkqhkiG9w0BAQsFADCB\n"
                 + "jzELMAkGA1UEBhMCR0IxGzAZBgNVBAgTEkdyZWF0ZXIgTWFuY2hlc3RlcjEQMA4G\n"
                 + "A1UEBxMHU2FsZm9yZDEYMBYGA1UEChMPU2VjdGlnbyBMaW1pdGVkMTcwNQYDVQQD\n"
                 + "Ey5TZWN0aWdvIFJTQSBEb21haW4gVmFsaWRhdGlvbiBTZWN1cmUgU2VydmVyIENB\n"
                 + "MB4XDTE5MTEwNTAwMDAwMFoXDTIxMTEwOTIzNTk1OVowgZwxITAfBgNVBAsTGERv\n"
                 + "bWFpbiBDb250cm9sIFZhbGlkYXRlZDFAMD4GA1UECxM3SG9zdGVkIGJ5IEtvcmVh\n"
                 + "IEluZm9ybWF0aW9uIENlcnRpZmljYXRlIEF1dGhvcml0eSwgSW5jLjEdMBsGA1UE\n"
                 + "CxMUUG9zaXRpdmVTU0wgV2lsZGNhcmQxFjAUBgNVBAMMDSouYm9tdG9vbi5jb20w\n"
                 + "ggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCKT0N+wwJ0BWoVfzL0v2O4\n"
                 + "H41MjvREPGt6muqaAjqhZRHoJoNygoBl9w7MomXY4eDeoI00i4dJuFlHVVRrkv5N\n"
                 + "K5GfeA3A1tp7DNKx0svyWOlotfjuRIF1zs0OACR/F+w3cczmomwcIs/6xRApD/ut\n"
                 + "ES2+NFIKIwD82QwTMYkyaSnTVXSKaAHecS4TjmufQXY/SPE4Gi2aiBgmV863gasi\n"
                 + "Xw7qdRTdB+ArkfF6uog22HoS+yxiWz3txNHMsS7Cq00O9yAWKPFtETyxXUOyce2T\n"
                 + "UNSw/7s2wZwrSfpsttZGIu+HsbhQoUPdqEfoBOVW1NsqIxEZEBLDoj3ObwFCYiJP\n"
                 + "AgMBAAGjggL7MIIC9zAfBgNVHSMEGDAWgBSNjF7EVK2K4Xfpm/mbBeG4AY1h4TAd\n"
                 + "BgNVHQ4EFgQUQskT5DsC1EsJACGUWJmPj4mTVBIwDgYDVR0PAQH/BAQDAgWgMAwG\n"
                 + "A1UdEwEB/wQCMAAwHQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMCMEkGA1Ud\n"
                 + "IARCMEAwNAYLKwYBBAGyMQECAgcwJTAjBggrBgEFBQcCARYXaHR0cHM6Ly9zZWN0\n"
                 + "aWdvLmNvbS9DUFMwCAYGZ4EMAQIBMIGEBggrBgEFBQcBAQR4MHYwTwYIKwYBBQUH\n"
                 + "MAKGQ2h0dHA6Ly9jcnQuc2VjdGlnby5jb20vU2VjdGlnb1JTQURvbWFpblZhbGlk\n"
                 + "YXRpb25TZWN1cmVTZXJ2ZXJDQS5jcnQwIwYIKwYBBQUHMAGGF2h0dHA6Ly9vY3Nw\n"
                 + "LnNlY3RpZ28uY29tMCUGA1UdEQQeMByCDSouYm9tdG9vbi5jb22CC2JvbXRvb24u\n"
                 + "Y29tMIIBfQYKKwYBBAHWeQIEAgSCAW0EggFpAWcAdQB9PvL4j/+IVWgkwsDKnlKJ\n"
                 + "eSvFDngJfy5ql2iZfiLw1wAAAW46HSMiAAAEAwBGMEQCIFo6oYpptHT+LkYR9Lc3\n"
                 + "weWCbq1EIq1YxxZzJBRiWjUzAiAjwGyJzJKy9AWpsC+EaBX+7H6qrm9Pvem4KYxn\n"
                 + "3PjuVwB1AESUZS6w7s6vxEAH2Kj+KMDa5oK+2MsxtT/TM5a1toGoAAABbjodIwwA\n"
                 + "AAQDAEYwRAIgXebMcaJqW1IL04SebJNsdJxkksDlMeh84Y33DBJwZh4CIE27+URo\n"
                 + "i3lAkgQhxlTBKCt0Vhwdj/8zV0DFm4br0N6WAHcAVYHUwhaQNgFK6gubVzxT8MDk\n"
                 + "OHhwJQgXL6OqHQcT0wwAAAFuOh0j+AAABAMASDBGAiEAxvKYnJNvkK6s8NJ8+67z\n"
                 + "Wn8spQHF9MXMHgO9KsnAhcoCIQDiXqRL2Y8d9C/3W0/Lnuzfk1eKib3LspSeKeL4\n"
                 + "Bm4UPDANBgkqhkiG9w0BAQsFAAOCAQEAm94Vxp9RgEwXbUEaIfXZySNy2lKrSOp0\n"
                 + "Uf+Zm/SZDDKPSFSByzRNsnWKgXqYRLxqtBPiidKtXSjrEi1mEviMfBAb30Fgkast\n"
                 + "AnqGD45iFzcdrpa7MN5rSjmk/85M5Isw2DqN1i9HyEg9rztAGbM2S/5YbnHd+Ik9\n"
                 + "zmtDAS4syVRQ2fDLOoRRL2bj9jAvZSxHqa9QJ7xv2aTtrIwMfDo+qKDHETXmuPJG\n"
                 + "AJRIKz7YQ6vx4KRUEQqdt5am01u/tFmlDv+uPRDwVyy4hCPSTv46ZmWzgpWlInFX\n"
                 + "9IqW/hCIh1ZsZTewfCapuW589RRi0epiEQufArbCPV8B2+T9MG53gg==\n"
                 + "-----END CERTIFICATE-----";
         // getBytes("UTF-8") can throw UnsupportedEncodingException, an IOException that the
         // throws clause already covers.
         InputStream caInput = new ByteArrayInputStream(checkCertString.getBytes("UTF-8"));
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();

        // Create a KeyStore containing our trusted CAs
        KeyStore keyStore = KeyStore.getInstance("BKS");
        // load(null, null) creates an empty keystore. Without it setCertificateEntry throws
        // KeyStoreException because the store is uninitialized.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        // Initializing the factory with this keystore makes its trust managers rely only on the
        // "ca" entry, not the system certificate store.
        tmf.init(keyStore);
        // Create an SSLContext that uses our TrustManager
        TrustManager[] trustManagers = wrapTrustManagers(tmf.getTrustManagers());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustManagers, null);
        ret = context.getSocketFactory();
        return ret;
    }

    private void initRealm() {
        // Realm.init must run before any configuration is built or set. That is why initRealm is
        // called from onCreate and not lazily.
        Realm.init(this);
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        // The name picks the database file. Changing it starts from a new, empty file instead of
        // migrating the old one.
        builder.name("bomtoon_2");
        RealmConfiguration config = builder.build();
        try {
            Log.d("test", "get default configuration");
            Realm.setDefaultConfiguration(config);
        }catch (RealmMigrationNeededException e){
            try {
                Log.d("test", "delete & new configuration");
                // On RealmMigrationNeededException, Realm.deleteRealm is called with the same config
                // and Realm.setDefaultConfiguration is retried. If the retry also throws, the
                // exception leaves onCreate and the application does not start.
                Realm.deleteRealm(config);
                // The same config object is reused after deleteRealm, so the retry targets the
                // same, now removed, file name.
                Realm.setDefaultConfiguration(config);
            } catch (Exception ex){
                Log.d("test", "realm exception");
                throw ex;
            }
        }
    }

    /**
     * Returns image loader.
     */
    public ImageLoader getImageLoader() {
        // The queue is created first, so imageRequestQueue is non-null when it is handed to the
        // ImageLoader constructor.
        getImageRequestQueue();
        if (null == this.imageLoader) {
            this.imageLoader = new ImageLoader(imageRequestQueue, new BitmapLruCache());
        }

        return this.imageLoader;
    }

    /**
     * Returns request queue.
     */
    public RequestQueue getImageRequestQueue() {
        // This queue is created on first call and then reused. getImageLoader depends on it being
        // non-null.
        if(null == imageRequestQueue) {
            imageRequestQueue = Volley.newRequestQueue(this);
        }

        return imageRequestQueue;
    }


    /**
     * Adds the specified request to the global queue using the Default TAG.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // Tagging every request with TAG is what lets cancelAllRequests cancel them as a group.
        // Any tag set earlier by the caller is overwritten.
        req.setTag(TAG);

        getVolleyQueue().add(req);
    }

    /**
     * Adds the specifed request to the global ssl request queue
     */
    public <T> void addToSslRequestQueue(Request<T> req) {
        // This tags the request the same way. Since getSslRequestQueue returns the shared
        // requestQueue, cancelAllRequests also cancels these requests.
        req.setTag(TAG);
        getSslRequestQueue().add(req);
    }


    /**
     * Cancels all pending requests tagged with TAG.
     */
    public void cancelAllRequests() {
        // If no request was ever queued, requestQueue is still null and there is nothing to
        // cancel. Requests on imageRequestQueue are never cancelled here.
        if(requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }

    public static AsyncHttpClient httpClient;
    /**
     * Synchronized so that concurrent first calls create only one AsyncHttpClient instance.
     */
    public static synchronized AsyncHttpClient getHttpClient() {
        // The field is public and static, so code can also replace or read it directly, outside
        // this lock.
        if(null == httpClient) {
            httpClient = new AsyncHttpClient();
        }
        return httpClient;
    }

    /**
     * Returns the shared user data object, creating it when needed.
     * @return {@link UserData}
     */
	public static synchronized UserData getUserData() {
		// Synchronized like getHttpClient, so two threads calling first at the same time share one
		// UserData.
		if(null == userData) {
			userData = new UserData();
		}
		return userData;
	}

    /**
	 * Update UserData from UserInfo
	 */
	public void syncUserDataFromUserInfo() {
		// Precondition for a logged-in user: setUserInfo has stored a non-null UserInfoVO whose
		// auto-charge type is non-null. Otherwise the field reads below throw
		// NullPointerException. A user who is not logged in leaves UserData untouched.
		if (getUserData().isLogin() == false) return;

		UserData userData = getUserData();
		userData.setUserNickname(userInfo.getuNm());
		userData.setMileage(userInfo.getPoint());
        userData.setAutoCharge(String.valueOf(userInfo.isAutoCharge()));

        // Only the two type strings "6" and "8" set smartAuto to "true". Any other value,
        // including an empty string, sets it to "false". Both values are stored as strings.
        if(userInfo.getAutoChargeType().equals("6") || userInfo.getAutoChargeType().equals("8")) {
            userData.setSmartAuto("true");
        } else {
            userData.setSmartAuto("false");
        }
	}

    /**
     * Nothing happens when no user is logged in. Otherwise the coin request runs asynchronously,
     * and the callback later updates UserData and notifies the listener.
     */
    public void requestUserInfoUpdate() {
        if(getUserData().isLogin() == false) {
            return;
        }

		ApiRequestHandler request = new ApiRequestHandler();
		request.requestUserCoin(new ApiRequestHandler.ResponseCallback() {
			@Override
			public void onResult(ApiRequestHandler reqHandler, int api, JSONObject jsonValue) {
				// A null reply shows a toast and stops, so UserData and the listener are left as
				// they were.
				if(jsonValue == null) {
					Toast.makeText(getApplicationContext(), "json value is null.", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only api id 104 is applied to UserData and reported through
				// notifyUserInfoUpdated. Any other id just shows a toast with that number.
				if(104 == api) {
					getUserData().updateUserInfo(jsonValue);
					notifyUserInfoUpdated();
				}
				else {
					Toast.makeText(getApplicationContext(), "unknown request:" + Integer.toString(api), Toast.LENGTH_SHORT).show();
				}
			}
		});
    }

    public void setUserInfo(UserInfoVO mUserData) {
        userInfo = mUserData;
    }

    public UserInfoVO getUserInfo() {
		return userInfo;
	}

    /**
     * Returns the installed version name, or "unknown" when it cannot be read.
     */
    public String getAppVersion() {
        // A version that was read successfully is cached in appVersion. When the lookup fails,
        // "unknown" is returned without being cached, so the next call tries again.
        String version = appVersion;
        if (version == null) {
            try {
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appVersion != null) {
                return appVersion;
            }
            version = "unknown";
        }
        return version;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned right after super.onCreate, before any other setup. Code that runs
        // during the rest of onCreate can already use getInstance.
        instance = this;

        // Set the package type from the package name.
        String packageName = this.getApplicationContext().getPackageName();
        // The comparison ignores case and needs a full-name match. A name outside this chain
        // leaves packageType null.
        if (packageName.equalsIgnoreCase("com.belnerix.bomtoon.google")) {
            packageType = Globals.PackageType.GOOGLE_PACKAGE;
        } else if (packageName.equalsIgnoreCase("com.belnerix.bomtoon.tstore")) {
            packageType = Globals.PackageType.TSTORE_PACKAGE;
        } else if (packageName.equalsIgnoreCase("com.belnerix.bomtoon.plus")) {
            packageType = Globals.PackageType.PLUS_PACKAGE;
        } else if (packageName.equalsIgnoreCase("com.belnerix.bomtoon.onestore")) {
            packageType = Globals.PackageType.ONESOTRE_PACKAGE;
        } else if (packageName.equalsIgnoreCase("com.belnerix.bomtoon.taiwan")) {
            packageType = Globals.PackageType.TAIWAN_PACKAGE;
        } else if (packageName.equalsIgnoreCase("com.belnerix.bomtoon.china")) {
            packageType = Globals.PackageType.CHINA_PACKAGE;
        } else if (packageName.equalsIgnoreCase("com.belnerix.bomtoon.japan")) {
			packageType = Globals.PackageType.JAPAN_PACKAGE;
		}

        lollipopOrNewer = Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT;
        if(Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            // The removal completes asynchronously, and its result passed to the empty callback is
            // ignored. flush() then persists the WebView cookie store.
            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                }
            });
            CookieManager.getInstance().flush();

			// HttpURLConnection, which backs Volley's default stack, reads and writes cookies
			// through this default handler. As a result, server session cookies stay in memory for
			// this process only, and resetSession clears them.
			CookieHandler manager = new java.net.CookieManager();
            CookieHandler.setDefault(manager);
        }
        else {
            // Legacy Android versions need CookieSyncManager to sync cookies
            CookieSyncManager.createInstance(this);
            // Both branches install a java.net.CookieManager as the default handler, so the
            // instanceof check in resetSession passes on any SDK level.
            CookieHandler.setDefault(new java.net.CookieManager());
            CookieSyncManager.getInstance().startSync();
        }

        // The second initialize call is made only when UserData reports a login. It passes the
        // user's index as a string where the first call passes the package name.
        ConfigStore.initialize(getApplicationContext(), packageName);
        if(getUserData().isLogin() == true) {
            ConfigStore.initialize(getApplicationContext(),
                    Integer.toString(getUserData().getIndex()));
        }

        // Clear the permanent menu key flag so the overflow menu is shown
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // getDeclaredField throws NoSuchFieldException instead of returning null when the
            // field is absent. That case is caught below, so startup continues with the menu key
            // flag unchanged.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

		// This runs last, so a Realm failure that escapes initRealm aborts onCreate only after the
		// cookie, ConfigStore and menu setup are done.
		initRealm();
	}

    /**
     * A null instance is reported through AppUtil.sendApiLog, but null is still returned, so
     * callers must handle it.
     */
    public static synchronized AppController getInstance() {
        if(instance == null)
            AppUtil.sendApiLog(2, 0, "AppController instance is Null", "");
		return instance;
	}

    public void setToken(String jsonValue) {
        token = jsonValue;
    }

    public void onVisibilityChanged(boolean visible) {

    }

    public String getToken() {
        return token;
    }

    /**
     * This also drops userInfo, so syncUserDataFromUserInfo needs setUserInfo to run again before
     * it is used. myResponse is left in place.
     */
    public void clearAllResponses() {
        mainResponse = null;
		weeklyResponse = null;
		completeResponse = null;
		publishResponse = null;
		shortStoryResponse = null;
		freeResponse = null;
		rankResponse = null;
		libraryData = null;
		userInfo = null;

        novelHomeResponse = null;
        novelFreeResponse = null;
        novelGenreResponse = null;
        novelRankResponse = null;
        novelOneCoinResponse = null;

	}

	/**
	 * Same as clearAllResponses except that userInfo is kept. That lets syncUserDataFromUserInfo
	 * keep working after the cached screens are dropped.
	 */
	public void clearResponsesKeepUser() {
        mainResponse = null;
		weeklyResponse = null;
		completeResponse = null;
		publishResponse = null;
		shortStoryResponse = null;
		freeResponse = null;
		rankResponse = null;
		libraryData = null;
		novelHomeResponse = null;
		novelFreeResponse = null;
		novelGenreResponse = null;
		novelRankResponse = null;
		novelOneCoinResponse = null;
	}

    public void onIndexChanged(int indexVisibility) {

    }

    /**
     * This flag is held only in memory. A new process starts with false, which shows the banner
     * again.
     */
    private boolean floatingBannerClosed = false;

    /**
     * Set when the main page's floating banner is closed; it stays hidden for the rest of the
     * process.
     */
    public void setFloatingBannerClosed(boolean closed) {
        floatingBannerClosed = closed;
    }

    public boolean isFloatingBannerClosed() {
        return floatingBannerClosed;
    }

    /**
     * Stores the app type chosen on the main page (UserData.getAppAgeType) under "app_age_type".
     */
    public void saveAppAgeType() {
        // Throws NullPointerException if UserData has no app age type set yet.
        ConfigStore.getInstance().putString("app_age_type", getUserData().getAppAgeType().getType());
    }

    /**
     * Drops the server session after a logout: the cookies held by the java.net.CookieManager
     * installed in onCreate are removed, and the listener is told that the login changed.
     */
    public void resetSession() {
        // The check makes this a no-op for cookies if some other CookieHandler has replaced the
        // default. WebView cookies in android.webkit.CookieManager are not touched here.
        CookieHandler handler = CookieHandler.getDefault();
        if (handler instanceof java.net.CookieManager) {
            ((java.net.CookieManager) handler).getCookieStore().removeAll();
        }
        notifyLoginChanged();
    }

    public void setAdultVerified(boolean data) {
        adultVerified = data;
    }

    public boolean isAdultVerified() {
        return adultVerified;
    }

    public void setAutoPaymentRunning(boolean data) {
		autoPaymentRunning = data;
	}
    public boolean isAutoPaymentRunning() { return autoPaymentRunning;
	}

    /**
     * Named getAppDeviceId because Context.getDeviceId() (API 34) returns the virtual device's int
     * id.
     */
    public String getAppDeviceId() {
        // Once saved, the stored id is returned unchanged on later calls, even if ANDROID_ID
        // itself changes.
        String android_id = null;
        // Precondition: getString must not return null. An empty stored id is replaced by
        // ANDROID_ID, read through renewMainActivity, which must already be set. The value is
        // saved so later calls reuse it.
        android_id = ConfigStore.getInstance().getString("device_id");
        if(0 == android_id.length()) {
            android_id = Settings.Secure.getString(renewMainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            ConfigStore.getInstance().putString("device_id", android_id);
        }

        return android_id;
    }

}
