/*
 * A small working replacement for the Leonids particle library, which no registry here serves.
 * Written from the app's calls alone: each particle is an ImageView over the activity's content,
 * moved frame by frame and removed when its time to live is over.
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Setters only store random ranges and return this; oneShot and emit pick the emitter and post one
 * frame task on the main looper, which re-posts itself every 33 ms while emitting or while
 * particles remain. Each frame adds particles that are due, up to maxParticles. It places each
 * particle by constant-acceleration motion from its birth time, starting at the emitter's centre,
 * so a late frame leaves no drift. Particles fade over the last fadeOutMs of their life. cancel
 * removes all particles at once.
 */
public class ParticleSystem {
    private static final long FRAME_MS = 33;

    private final Activity activity;
    private final ViewGroup parent;
    private final int maxParticles;
    private final int drawableId;
    private final long timeToLive;
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Particle> particles = new ArrayList<>();

    private float minScale = 1, maxScale = 1;
    private float minSpeed, maxSpeed;
    private int minAngle = 0, maxAngle = 360;
    private float minRotationSpeed, maxRotationSpeed;
    private float acceleration;
    private int accelerationAngle;
    private long fadeOutMs;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    private View emitter;
    private int particlesPerSecond;
    private long emitStart;
    private int emitted;
    private boolean emitting;
    private boolean running;

    /** Speeds are in px per ms, rotation speeds in degrees per second, angles in degrees. */
    public ParticleSystem(Activity activity, int maxParticles, int drawableId, long timeToLive) {
        this.activity = activity;
        this.parent = activity.findViewById(android.R.id.content);
        this.maxParticles = maxParticles;
        this.drawableId = drawableId;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        return setSpeedModuleAndAngleRange(minSpeed, maxSpeed, 0, 360);
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        return setRotationSpeedRange(rotationSpeed, rotationSpeed);
    }

    /** The particle fades from opaque to clear over the last milliseconds of its life. */
    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        this.fadeOutMs = milliseconds;
        this.fadeOutInterpolator = interpolator;
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds) {
        return setFadeOut(milliseconds, new LinearInterpolator());
    }

    /** acceleration in px per ms², angle in degrees (90 points down). */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    public void oneShot(View emitter, int count) {
        this.emitter = emitter;
        for (int i = 0; i < count && particles.size() < maxParticles; i++) {
            addParticle(SystemClock.uptimeMillis());
        }
        start();
    }

    public void emit(View emitter, int particlesPerSecond) {
        this.emitter = emitter;
        this.particlesPerSecond = particlesPerSecond;
        this.emitStart = SystemClock.uptimeMillis();
        this.emitted = 0;
        this.emitting = true;
        start();
    }

    /** Stops emitting and takes every particle off the screen. */
    public void cancel() {
        emitting = false;
        running = false;
        handler.removeCallbacks(frame);
        for (Particle p : particles) {
            parent.removeView(p.view);
        }
        particles.clear();
    }

    private void start() {
        if (!running) {
            running = true;
            handler.post(frame);
        }
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            if (emitting) {
                long due = (now - emitStart) * particlesPerSecond / 1000 + 1;
                for (; emitted < due && particles.size() < maxParticles; emitted++) {
                    addParticle(now);
                }
                // what the cap holds back is not made up for later
                emitted = (int) Math.max(emitted, due);
            }
            Iterator<Particle> it = particles.iterator();
            while (it.hasNext()) {
                Particle p = it.next();
                if (!p.update(now)) {
                    parent.removeView(p.view);
                    it.remove();
                }
            }
            if (emitting || !particles.isEmpty()) {
                handler.postDelayed(this, FRAME_MS);
            } else {
                running = false;
            }
        }
    };

    private void addParticle(long now) {
        int[] emitterAt = new int[2];
        int[] parentAt = new int[2];
        emitter.getLocationInWindow(emitterAt);
        parent.getLocationInWindow(parentAt);
        Particle p = new Particle();
        p.view = new ImageView(activity);
        p.view.setImageResource(drawableId);
        parent.addView(p.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        p.birth = now;
        p.x0 = emitterAt[0] - parentAt[0] + emitter.getWidth() / 2f;
        p.y0 = emitterAt[1] - parentAt[1] + emitter.getHeight() / 2f;
        double angle = Math.toRadians(minAngle + random.nextFloat() * (maxAngle - minAngle));
        float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
        p.vx = (float) (speed * Math.cos(angle));
        p.vy = (float) (speed * Math.sin(angle));
        p.rotationSpeed = minRotationSpeed + random.nextFloat() * (maxRotationSpeed - minRotationSpeed);
        float scale = minScale + random.nextFloat() * (maxScale - minScale);
        p.view.setScaleX(scale);
        p.view.setScaleY(scale);
        p.update(now);
        particles.add(p);
    }

    private class Particle {
        ImageView view;
        long birth;
        float x0, y0, vx, vy, rotationSpeed;

        /** Moves the particle to its place at now; false once its time to live is over. */
        boolean update(long now) {
            long t = now - birth;
            if (t >= timeToLive) {
                return false;
            }
            double a = Math.toRadians(accelerationAngle);
            float x = (float) (x0 + vx * t + acceleration * Math.cos(a) * t * t / 2);
            float y = (float) (y0 + vy * t + acceleration * Math.sin(a) * t * t / 2);
            view.setTranslationX(x - view.getDrawable().getIntrinsicWidth() / 2f);
            view.setTranslationY(y - view.getDrawable().getIntrinsicHeight() / 2f);
            view.setRotation(rotationSpeed * t / 1000f);
            long left = timeToLive - t;
            view.setAlpha(left < fadeOutMs ? 1f - fadeOutInterpolator.getInterpolation(1f - (float) left / fadeOutMs) : 1f);
            return true;
        }
    }
}
