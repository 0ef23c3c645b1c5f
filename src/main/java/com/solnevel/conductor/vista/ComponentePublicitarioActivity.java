/*
 * Shows one full-screen advertisement that arrives in the launching intent as a
 * RespuestaPublicidad, and picks a looping video, a static image or a GIF by getB().getTipo().
 * onCreate reads the extra and hands it to cargarPublicidad, which hides the unused views, starts
 * the matching loader and then decides when the close button and the back key may end the screen.
 * That decision is shared through isAtras, which onKeyDown reads, and through countDownTimer,
 * which onDestroy cancels. onPause and onResume keep the video position in stopPosition so
 * playback goes on from where it stopped.
 */
package com.solnevel.conductor.vista;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.wigets.GifImageView;
import com.solnevel.wigets.modelo.RespuestaPublicidad;

public class ComponentePublicitarioActivity extends AppCompatActivity {
    private final static String TAG = ComponentePublicitarioActivity.class.getName();

    private GifImageView gifImageView;
    private ImageView imgPublicidad;
    private VideoView videoViewPublicidad;
    private ImageButton imbClose;
    private CountDownTimer countDownTimer;
    private FrameLayout fgmVideo;
    /**
     * Video position in milliseconds saved by onPause; a value of 0 makes onResume skip the seek
     * and restart.
     */
    private int stopPosition;
    /**
     * When true the back key closes the screen; it is set either at once when getCerrado() is 3 or
     * when the timer ends with tipo 1.
     */
    public boolean isAtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window requests come before setContentView, because requestWindowFeature must be
        // called before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_componente_publicitario);

        gifImageView = findViewById(R.id.gif_image_view);
        imgPublicidad = findViewById(R.id.img_publicidad);
        videoViewPublicidad = findViewById(R.id.video_view_publicidad);
        imbClose = findViewById(R.id.imb_close);
        fgmVideo = findViewById(R.id.fgm_video);


        Bundle parametros = getIntent().getExtras();

        // Without extras the screen closes straight away, but onCreate still goes on to wire the
        // close button.
        if (parametros != null) {
            RespuestaPublicidad respuestaPublicidad = parametros.getParcelable("respuestaPublicitaria");
            cargarPublicidad(respuestaPublicidad);
        } else {
            finish();
        }


        imbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only while the video is actually playing, so an image or GIF ad
        // leaves stopPosition untouched.
        if (videoViewPublicidad.isPlaying()) {
            stopPosition = videoViewPublicidad.getCurrentPosition();
            videoViewPublicidad.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Utilidades().hideFloatingView(this);
        Log.d(TAG, "onResume called");
        // Seeks back to the saved position; stopPosition is only ever written by onPause, so each
        // later resume returns to the last saved point.
        if (stopPosition != 0){
            videoViewPublicidad.seekTo(stopPosition);
            videoViewPublicidad.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed here; it closes the screen only once isAtras allows it,
                // and otherwise the press is ignored.
                if (isAtras) {
                    finish();
                }
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void cargarPublicidad(RespuestaPublicidad respuestaPublicidad) {
        // A null response or a null getB() does nothing, and tipo values other than 1, 2 and 3
        // load nothing and change no visibility. Types 1 and 3 read a local path from
        // getRutaRecurso() and prefix it with file:, while type 2 takes getRecurso() from getB();
        // an empty source closes the screen.
        if (respuestaPublicidad != null && respuestaPublicidad.getB() != null) {
            switch (respuestaPublicidad.getB().getTipo()) {
                case 1:
                    imgPublicidad.setVisibility(View.GONE);
                    gifImageView.setVisibility(View.GONE);
                    if (respuestaPublicidad.getRutaRecurso() != null && !respuestaPublicidad.getRutaRecurso().isEmpty()) {
                        cargarVideo(Uri.parse("file:" + respuestaPublicidad.getRutaRecurso()));
                    } else {
                        finish();
                    }
                    break;
                case 2:
                    gifImageView.setVisibility(View.GONE);
                    fgmVideo.setVisibility(View.GONE);
                    videoViewPublicidad.setVisibility(View.GONE);
                    if (respuestaPublicidad.getB().getRecurso() != null && !respuestaPublicidad.getB().getRecurso().isEmpty()) {
                        cargarImagen(respuestaPublicidad.getB().getRecurso());
                    } else {
                        finish();
                    }
                    break;
                case 3:
                    imgPublicidad.setVisibility(View.GONE);
                    gifImageView.setVisibility(View.VISIBLE);
                    fgmVideo.setVisibility(View.GONE);
                    if (respuestaPublicidad.getRutaRecurso() != null && !respuestaPublicidad.getRutaRecurso().isEmpty()) {
                        cargarGIF(Uri.parse("file:" + respuestaPublicidad.getRutaRecurso()));
                    } else {
                        finish();
                    }
                    break;
            }

            // With getTiempo() of 0 or less nothing here runs, so the close button keeps the
            // layout's visibility and back stays disabled. getCerrado() 3 shows the button at
            // once; otherwise, for example with tiempo 5 and cerrado 2, the screen closes itself
            // after 5 seconds.
            if (respuestaPublicidad.getB().getTiempo() > 0) {
                if (respuestaPublicidad.getB().getCerrado() == 3) {
                    imbClose.setVisibility(View.VISIBLE);
                    isAtras = true;
                } else {
                    tiempoBoton(respuestaPublicidad.getB().getTiempo(), respuestaPublicidad.getB().getCerrado());
                }
            }
        }
    }

    public void cargarVideo(Uri uri) {
        try {
            videoViewPublicidad.setVisibility(View.VISIBLE);
            videoViewPublicidad.setVideoURI(uri);
            videoViewPublicidad.requestFocus();
            // Playback starts before the prepared listener is attached, and looping is switched on
            // in onPrepared so the clip repeats.
            videoViewPublicidad.start();
            videoViewPublicidad.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cargarImagen(String urlImagen) {
        imgPublicidad.setVisibility(View.VISIBLE);
        new Utilidades().cargarImagenPublicitaria(imgPublicidad, urlImagen, this, null);
    }

    public void cargarGIF(Uri uri) {
        gifImageView.setGifImageUri(uri);
        gifImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Example: segundos 5 gives a 5000 ms countdown. At the end, tipo 1 reveals the close button
     * and allows back, tipo 2 closes the screen, and other values do nothing. The timer is
     * cancelled if the activity goes away first.
     */
    public void tiempoBoton(int segundos, final int tipo) {
        countDownTimer = new CountDownTimer(segundos * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // CountDownTimer calls onFinish on the thread that created it, here the main
                // thread, so the views can be changed directly.
                switch (tipo) {
                    case 1:
                        imbClose.setVisibility(View.VISIBLE);
                        isAtras = true;
                        break;
                    case 2:
                        finish();
                        break;
                }
            }
        };
        countDownTimer.start();
    }
}
