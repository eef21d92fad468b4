package app.download2;

import f.a.b0;

import k.g0;

import o.b0.f_2;
import o.b0.g_2;
import o.b0.i_2;
import o.b0.w;
import o.b0.y;
import o.t;

/**
 * <p>Description  : 下载相关Api.</p>
 */

public interface DownloadApi {

    @f_2
    @w
    @m.c.a.d_2
    b0<g0> downloadFile(@y @m.c.a.d_2 String url);

    /**
     * range is sent as the HTTP Range header, for example "bytes=1000-" to resume from byte 1000.
     */
    @f_2
    @w
    @m.c.a.d_2
    b0<g0> downloadFileRange(@i_2("Range") @m.c.a.d_2 String range, @y @m.c.a.d_2 String url);

    /**
     * HEAD request: only headers come back, with no body.
     */
    @g_2
    @m.c.a.d_2
    b0<t<Void>> headFile(@y @m.c.a.d_2 String url);

}
