/*
 * Builds and hands out four Retrofit instances from one lazily created singleton: the main API
 * client on ApplicationClass.URL, plus geocoding, directions and maps clients whose base URLs come
 * from system properties with built-in defaults. Each Retrofit gets its own OkHttpClient and a
 * Gson converter. The main client trusts the platform default certificates and accepts only
 * hostnames on a fixed list, the directions client rewrites encoded query separators before
 * sending, and the other two use plain 20-second timeouts. All four are built together in the
 * constructor, so the first getInstance call pays for every client.
 */
package com.mirelor.android.CustomerApp.network;

import com.mirelor.android.CustomerApp.ApplicationClass;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClients
{
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    public static volatile RetrofitClients instance;
    Retrofit retrofit;
    Retrofit geoCodingRetrofit;
    Retrofit hopperRetrofit;
    Retrofit googleMapsRetrofit;

    private RetrofitClients()
    {
        retrofit        = new Retrofit.Builder().client(getHostRestrictedOkHttpClient()).baseUrl(ApplicationClass.URL).addConverterFactory(GsonConverterFactory.create()).build();
        // Retrofit requires a base URL ending in '/', so any value set for these system properties
        // must keep the trailing slash or the build throws IllegalArgumentException.
        geoCodingRetrofit = new Retrofit.Builder().client(getOkHttpClient()).baseUrl(System.getProperty("customerapp.geocode.url", "http://geocode.dispatch.example/")).addConverterFactory(GsonConverterFactory.create()).build();
        hopperRetrofit = new Retrofit.Builder().client(getHopperClient()).baseUrl(System.getProperty("customerapp.directions.url", "http://directions.dispatch.example/")).addConverterFactory(GsonConverterFactory.create()).build();
        googleMapsRetrofit = new Retrofit.Builder().client(getOkHttpClient()).baseUrl(System.getProperty("customerapp.maps.url", "https://maps.googleapis.com/")).addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * Checks once without locking for the common case, then again inside the class lock, so two
     * threads racing on first use still create only one instance.
     */
    public static RetrofitClients getInstance()
    {
        if(instance == null)
        {
            synchronized (RetrofitClients.class)
            {
                if(instance == null)
                {
                    instance = new RetrofitClients();
                }
            }
        }

        return instance;
    }

    public Retrofit getRetrofit()
    {
        return retrofit;
    }

    public Retrofit getGeoCodingRetrofit(){return geoCodingRetrofit;}

    public Retrofit getHopperRetrofit(){return hopperRetrofit;}

    /**
     * Returns a new client on every call, so geocoding and maps each get a separate client and
     * connection pool; on an exception the trace is printed and null is returned.
     */
    private static OkHttpClient getOkHttpClient()
    {
        OkHttpClient client = null;

        try
        {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);
            builder.connectTimeout(20, TimeUnit.SECONDS);
            client = builder.build();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }

        return client;
    }

    private static OkHttpClient getHopperClient()
    {
        OkHttpClient client = null;

        try
        {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.addInterceptor(new Interceptor()
            {
                @Override
                public Response intercept(Chain chain) throws IOException
                {
                    Request request = chain.request();
                    // Undo the encoding of '&' and '=' so the query string reaches the server as written
                    String decodedUrl = chain.request().url().toString().replace("%26", "&").replace("%3D","=");
                    // For example, a query of point%3D1%26x%3D2 becomes point=1&x=2. The new
                    // Request is built from that URL alone, so it goes out as a GET without the
                    // original request's headers or body.
                    Request decodedRequest = new Request.Builder().url(decodedUrl).build();
                    return chain.proceed(decodedRequest);
                }
            });
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);
            builder.connectTimeout(20, TimeUnit.SECONDS);
            client = builder.build();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return client;
    }


    public Retrofit getGoogleMapsRetrofit(){return googleMapsRetrofit;}

    private static OkHttpClient getHostRestrictedOkHttpClient()
    {
        OkHttpClient okHttpClient = null;

        try
        {
            // Use the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp needs the trust manager that matches the socket factory, and the first entry
            // from the default factory is taken as that X509 manager.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);
            builder.hostnameVerifier(new HostnameVerifier()
            {
                @Override
                public boolean verify(String hostname, SSLSession session)
                {
                    // The list is rebuilt on each verification, and contains compares whole
                    // strings exactly, with no wildcard matching.
                    List<String> exceptionHosts = new ArrayList<String>();
                    exceptionHosts.add("api.dispatch.example");
                    exceptionHosts.add("clients4.google.com");
                    exceptionHosts.add("csi.gstatic.com");
                    exceptionHosts.add("*.bugfender.com");
                    exceptionHosts.add("dev.dispatch.example");
                    exceptionHosts.add("dev-slot1.dispatch.example");

                    // Both tests must pass: the host must be listed and the platform's default
                    // verifier must accept the session for it, so a listed host whose certificate
                    // does not match is still rejected.
                    if (exceptionHosts.contains(hostname)
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session))
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            });
            // This client waits longer than the 20-second clients: 40 seconds to read and 35 to
            // write or connect.
            builder.readTimeout(40, TimeUnit.SECONDS);
            builder.writeTimeout(35, TimeUnit.SECONDS);
            builder.connectTimeout(35, TimeUnit.SECONDS);
            okHttpClient = builder.build();
        }
        catch (Exception e)
        {
            // Errors go to the app-wide handler instead of printStackTrace; null is then returned
            // and passed to the Retrofit builder in the constructor.
            ApplicationClass.handleException(e);
        }

        return okHttpClient;
    }
}
