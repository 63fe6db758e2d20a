package com.solvelix.racetime;

/**
 * One emitter ("track") of a JSON particle animation, read from an entry of the "emitters" array:
 * delay, duration (0 = endless), burst (the initial accumulation), rate (particles per second),
 * disabled, image, life and lifeVar (seconds), speed and speedVar, angle and spread (degrees),
 * x, y (offset from the animation's origin), scale/endScale, alpha/endAlpha, color (0xRRGGBB)
 * and forces (see Light.parseLight). Each RaceTimer playing it is a user; the image is held
 * while there are users.
 */
class Emitter {
    float startDelay;
    float duration;
    float initialAccumulation;
    float rate;
    boolean disabled;
    String imagePath;
    RemoteImage image;
    int users;
    float life;
    float lifeVariance;
    float speed;
    float speedVariance;
    float angle;
    float spread;
    float offsetX;
    float offsetY;
    float startScale;
    float endScale;
    float startAlpha;
    float endAlpha;
    int color;
    Light[] forces;

    Emitter() {
        this.startDelay = 0.0f;
        this.duration = 0.0f;
        this.initialAccumulation = 0.0f;
        this.rate = 0.0f;
        this.disabled = false;
        this.imagePath = "";
        this.image = null;
        this.users = 0;
        this.life = 1.0f;
        this.lifeVariance = 0.0f;
        this.speed = 0.0f;
        this.speedVariance = 0.0f;
        this.angle = 0.0f;
        this.spread = 0.0f;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.startScale = 1.0f;
        this.endScale = 1.0f;
        this.startAlpha = 1.0f;
        this.endAlpha = 1.0f;
        this.color = 16777215;
        this.forces = new Light[0];
    }

    public final Emitter load(JsonObject data) {
        this.startDelay = data.getFloat("delay", 0.0f);
        this.duration = data.getFloat("duration", 0.0f);
        this.initialAccumulation = data.getFloat("burst", 0.0f);
        this.rate = data.getFloat("rate", 0.0f);
        this.disabled = data.getBool("disabled", false);
        this.imagePath = data.getString("image", "");
        this.life = data.getFloat("life", 1.0f);
        this.lifeVariance = data.getFloat("lifeVar", 0.0f);
        this.speed = data.getFloat("speed", 0.0f);
        this.speedVariance = data.getFloat("speedVar", 0.0f);
        this.angle = data.getFloat("angle", 0.0f);
        this.spread = data.getFloat("spread", 0.0f);
        this.offsetX = data.getFloat("x", 0.0f);
        this.offsetY = data.getFloat("y", 0.0f);
        this.startScale = data.getFloat("scale", 1.0f);
        this.endScale = data.getFloat("endScale", this.startScale);
        this.startAlpha = data.getFloat("alpha", 1.0f);
        this.endAlpha = data.getFloat("endAlpha", this.startAlpha);
        this.color = data.getInt("color", 16777215);
        JsonArray list = data.getArray("forces");
        int n = 0;
        if (list != null) {
            this.forces = new Light[list.size()];
            for (int i = 0; i < list.size(); i++) {
                JsonObject entry = list.getObject(i);
                Light force = (entry != null) ? Light.parseLight(entry) : null;
                // Unknown force types are skipped.
                if (force != null) {
                    this.forces[n] = force;
                    n++;
                }
            }
        }
        if (n < this.forces.length) {
            Light[] kept = new Light[n];
            System.arraycopy(this.forces, 0, kept, 0, n);
            this.forces = kept;
        }
        return this;
    }

    /**
     * The first user fetches and retains the image.
     */
    public final int addUser() {
        this.users++;
        if (this.users == 1 && this.imagePath.length() != 0) {
            this.image = ResourceManager.getTexture(this.imagePath, false, true);
            this.image.retain();
        }
        return 0;
    }

    /**
     * The last user releases the image.
     */
    public final int removeUser() {
        if (this.users > 0) {
            this.users--;
            if (this.users == 0 && this.image != null) {
                this.image.release();
                this.image = null;
            }
        }
        return 0;
    }

    /**
     * True once the image can be drawn (or when the emitter has none); a failed image never
     * becomes active.
     */
    public final boolean isActive() {
        if (this.image == null) {
            return this.imagePath.length() == 0;
        }
        return this.image.canDraw() && !this.image.isFailed();
    }

    static float vary(float base, float variance) {
        return base + variance * (float) (Math.random() * 2.0 - 1.0);
    }

    /**
     * Spawns count particles into owner. angle (radians) turns the emitter's offset and direction;
     * scaleX/scaleY scale the offset, the speed and the particle size.
     */
    public final int emit(ParticleSystem owner, int count, float angle, float scaleX, float scaleY) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float ox = this.offsetX * scaleX;
        float oy = this.offsetY * scaleY;
        float x = ox * cos - oy * sin;
        float y = ox * sin + oy * cos;
        float sizeScale = (Math.abs(scaleX) + Math.abs(scaleY)) * 0.5f;
        for (int i = 0; i < count; i++) {
            float dir = vary(this.angle, this.spread * 0.5f) * ArrayUtil.DEG_TO_RAD + angle;
            float v = vary(this.speed, this.speedVariance);
            float vx = (float) Math.cos(dir) * v * scaleX;
            float vy = (float) Math.sin(dir) * v * scaleY;
            float lifetime = vary(this.life, this.lifeVariance);
            if (lifetime > 0.0f) {
                owner.spawn(this, x, y, vx, vy, lifetime, sizeScale);
            }
        }
        return 0;
    }
}
