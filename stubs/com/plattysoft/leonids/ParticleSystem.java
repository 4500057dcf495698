// Own small stand-in for the Leonids particle library's ParticleSystem (the library is not served): draws plain particles into mParentView.
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.plattysoft.leonids.initializers.AccelerationInitiazer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class ParticleSystem {
    private static final long STEP = 20;
    private static final float SIZE_DP = 6f;
    private static final int ONE_SHOT_COUNT = 30;
    private static final int POINT_RATE = 100;

    /** The view group the particles are drawn in; nothing is drawn while it is null. */
    private ViewGroup mParentView;

    /** The acceleration initializers applied to each new particle. */
    public final List<AccelerationInitiazer> mInitializers = new ArrayList<>();

    private final Context context;
    private final int maxParticles;
    private final long timeToLive;
    private final float density;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();

    private float speedMinX, speedMaxX, speedMinY, speedMaxY;
    private float rotationMin, rotationMax;
    private float scaleMin = 1f, scaleMax = 1f;
    private boolean fadeOut;

    private int emitXMin, emitXMax, emitYMin, emitYMax;
    private boolean emitting;
    private int perSecond;
    private float pending;
    private Interpolator interpolator;

    private Field field;
    private boolean running;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    private static final class Particle {
        float x0, y0, x, y, speedX, speedY, accX, accY, rotation, scale;
        int alpha = 255;
        long born;
    }

    private final class Field extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Field(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float half = SIZE_DP * density / 2f;
            for (Particle p : particles) {
                paint.setAlpha(p.alpha);
                canvas.save();
                canvas.translate(p.x, p.y);
                canvas.rotate(p.rotation);
                canvas.scale(p.scale, p.scale);
                canvas.drawRect(-half, -half, half, half, paint);
                canvas.restore();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            removeCallbacks(tick);
            running = false;
        }
    }

    /** maxParticles alive at once, each living timeToLive ms. */
    public ParticleSystem(Activity activity, int maxParticles, long timeToLive, byte unused) {
        // The byte argument is ignored and every particle is drawn as a plain white square,
        // whereas the Leonids constructors take the drawable or bitmap each particle is drawn
        // with.
        this.context = activity;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        this.density = activity.getResources().getDisplayMetrics().density;
        this.mParentView = (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** The view group the particles are drawn in. */
    public ParticleSystem setParentViewGroup(ViewGroup viewGroup) {
        mParentView = viewGroup;
        return this;
    }

    /** Speed range by components, in dp/ms. */
    public ParticleSystem setSpeedByComponentsRange(float minX, float maxX, float minY, float maxY) {
        speedMinX = minX;
        speedMaxX = maxX;
        speedMinY = minY;
        speedMaxY = maxY;
        return this;
    }

    /** Random initial rotation. */
    public ParticleSystem setInitialRotationRange() {
        // The range is always 0 to 360 degrees here, while Leonids' setInitialRotationRange takes
        // the minimum and maximum angles as arguments.
        rotationMin = 0f;
        rotationMax = 360f;
        return this;
    }

    /** Scale range. */
    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        scaleMin = minScale;
        scaleMax = maxScale;
        return this;
    }

    /** Acceleration range (dp/ms^2) at one angle in degrees. */
    public ParticleSystem setAcceleration(float minAcceleration, float maxAcceleration, int angle) {
        mInitializers.add(new AccelerationInitiazer(minAcceleration, maxAcceleration, angle, angle));
        return this;
    }

    /** Fade each particle out over the second half of its life. */
    public ParticleSystem setFadeOut() {
        fadeOut = true;
        return this;
    }

    /** One burst from the centre of the view, timed by the interpolator. */
    public void oneShot(View emitter, Interpolator interpolator) {
        this.interpolator = interpolator;
        setEmitter(emitter, Gravity.CENTER);
        long now = SystemClock.uptimeMillis();
        // Each burst is always ONE_SHOT_COUNT particles, capped by maxParticles, whereas Leonids'
        // oneShot takes the number of particles as an argument.
        for (int n = 0; n < ONE_SHOT_COUNT && particles.size() < maxParticles; n++) {
            spawn(now);
        }
        start();
    }

    /** Emits from the point x, y until stopEmitting(). */
    public void emit(int x, int y) {
        updateEmitPoint(x, y);
        // The rate is fixed at POINT_RATE particles per second here, while Leonids' emit from a
        // point takes the rate as a third argument.
        perSecond = POINT_RATE;
        emitting = true;
        start();
    }

    /** Emits from the view, placed by gravity (0: anywhere on the view), until stopEmitting(). */
    public void emitWithGravity(View emitter, int gravity, int perSecond) {
        setEmitter(emitter, gravity);
        this.perSecond = perSecond;
        emitting = true;
        start();
    }

    /** Stops emitting; the particles in flight live on. */
    public void stopEmitting() {
        emitting = false;
    }

    /** Moves the emit point to x, y. */
    public void updateEmitPoint(int x, int y) {
        emitXMin = emitXMax = x;
        emitYMin = emitYMax = y;
    }

    private void setEmitter(View emitter, int gravity) {
        int[] location = new int[2];
        int[] parent = new int[2];
        emitter.getLocationInWindow(location);
        if (mParentView != null) {
            mParentView.getLocationInWindow(parent);
        }
        int left = location[0] - parent[0];
        int top = location[1] - parent[1];
        int width = emitter.getWidth();
        int height = emitter.getHeight();
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            emitXMin = emitXMax = left;
        } else if (horizontal == Gravity.RIGHT) {
            emitXMin = emitXMax = left + width;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            emitXMin = emitXMax = left + width / 2;
        } else {
            emitXMin = left;
            emitXMax = left + width;
        }
        if (vertical == Gravity.TOP) {
            emitYMin = emitYMax = top;
        } else if (vertical == Gravity.BOTTOM) {
            emitYMin = emitYMax = top + height;
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            emitYMin = emitYMax = top + height / 2;
        } else {
            emitYMin = top;
            emitYMax = top + height;
        }
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private void spawn(long now) {
        Particle p = new Particle();
        p.x0 = p.x = between(emitXMin, emitXMax);
        p.y0 = p.y = between(emitYMin, emitYMax);
        p.speedX = between(speedMinX, speedMaxX) * density;
        p.speedY = between(speedMinY, speedMaxY) * density;
        for (AccelerationInitiazer acceleration : mInitializers) {
            float[] value = acceleration.pickAcceleration(random);
            p.accX += value[0] * density;
            p.accY += value[1] * density;
        }
        p.rotation = between(rotationMin, rotationMax);
        p.scale = between(scaleMin, scaleMax);
        p.born = now;
        particles.add(p);
    }

    private void start() {
        if (mParentView == null || running) {
            return;
        }
        if (field == null) {
            field = new Field(context);
        }
        if (field.getParent() == null) {
            mParentView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        running = true;
        lastTick = SystemClock.uptimeMillis();
        field.postDelayed(tick, STEP);
    }

    private void update() {
        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastTick;
        lastTick = now;
        if (emitting) {
            pending += perSecond * elapsed / 1000f;
            int count = (int) pending;
            pending -= count;
            for (int n = 0; n < count && particles.size() < maxParticles; n++) {
                spawn(now);
            }
        }
        for (Iterator<Particle> it = particles.iterator(); it.hasNext();) {
            Particle p = it.next();
            long age = now - p.born;
            if (age >= timeToLive) {
                it.remove();
                continue;
            }
            float t = interpolator != null
                    ? interpolator.getInterpolation((float) age / timeToLive) * timeToLive : age;
            p.x = p.x0 + p.speedX * t + p.accX * t * t;
            p.y = p.y0 + p.speedY * t + p.accY * t * t;
            if (fadeOut && age > timeToLive / 2) {
                p.alpha = (int) (255 * (timeToLive - age) / (timeToLive - timeToLive / 2));
            }
        }
        field.invalidate();
        if (emitting || !particles.isEmpty()) {
            field.postDelayed(tick, STEP);
        } else {
            running = false;
            if (field.getParent() instanceof ViewGroup) {
                ((ViewGroup) field.getParent()).removeView(field);
            }
        }
    }
}
