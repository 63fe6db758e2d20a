/*
 * Particles are stored as parallel arrays, where slot i of every array belongs to the same live
 * particle and slots 0..count-1 are in use. spawn appends at the end and grows all arrays in step.
 * update removes expired particles by moving the last one into the gap, so their order is not
 * kept. Forces run through fields of each enabled Light on the emitter, and only the new velocity
 * is read back.
 */
package com.solvelix.racetime;

/**
 * The live particles of one JsonAnimation (its "rig"). Emitters spawn into it; update ages and
 * moves them, applying each particle's emitter forces; draw draws them with the emitter image,
 * scale and alpha interpolated over the particle's life. Positions are relative to the owner's
 * origin, so offsetX/offsetY keep them in place when the owner moves.
 */
class ParticleSystem {
    Entity owner;
    /**
     * Upper bound on count, checked by spawn; the arrays grow lazily and can be shorter than this.
     */
    int maxParticles;
    int count;
    Emitter[] emitters;
    float[] posX;
    float[] posY;
    float[] velX;
    float[] velY;
    float[] originX;
    float[] originY;
    float[] age;
    float[] life;
    float[] size;

    ParticleSystem() {
        this.owner = null;
        this.maxParticles = 500;
        this.count = 0;
        this.emitters = new Emitter[0];
        this.posX = new float[0];
        this.posY = new float[0];
        this.velX = new float[0];
        this.velY = new float[0];
        this.originX = new float[0];
        this.originY = new float[0];
        this.age = new float[0];
        this.life = new float[0];
        this.size = new float[0];
    }

    public final ParticleSystem init(Entity owner) {
        this.owner = owner;
        return this;
    }

    public final int clear() {
        for (int i = 0; i < this.count; i++) {
            // Only emitter references are cleared; the float arrays keep stale values that spawn
            // overwrites.
            this.emitters[i] = null;
        }
        this.count = 0;
        return 0;
    }

    /**
     * Takes the limits of the loaded animation ("maxParticles", 500 when missing) and drops the
     * particles of the previous one.
     */
    public final int load(JsonObject content) {
        this.clear();
        // A null content falls back to the same 500 as the constructor.
        this.maxParticles = (content != null) ? content.getInt("maxParticles", 500) : 500;
        return 0;
    }

    public final int getPartCount() {
        return this.count;
    }

    final int grow() {
        // Capacity is 16 plus twice the count, so from empty it goes 16, then 48, then 112; only
        // the first count entries are copied.
        int n = 16 + this.count * 2;
        Emitter[] e = new Emitter[n];
        System.arraycopy(this.emitters, 0, e, 0, this.count);
        this.emitters = e;
        this.posX = copy(this.posX, n);
        this.posY = copy(this.posY, n);
        this.velX = copy(this.velX, n);
        this.velY = copy(this.velY, n);
        this.originX = copy(this.originX, n);
        this.originY = copy(this.originY, n);
        this.age = copy(this.age, n);
        this.life = copy(this.life, n);
        this.size = copy(this.size, n);
        return 0;
    }

    static float[] copy(float[] src, int n) {
        float[] dst = new float[n];
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, n));
        return dst;
    }

    /**
     * Adds one particle; when the limit is reached the particle is dropped.
     */
    public final int spawn(Emitter emitter, float x, float y, float vx, float vy, float lifetime, float scale) {
        // At the limit the particle is dropped, and 0 is returned just as on success.
        if (this.count >= this.maxParticles) {
            return 0;
        }
        if (this.count == this.emitters.length) {
            this.grow();
        }
        int i = this.count;
        this.emitters[i] = emitter;
        this.posX[i] = x;
        this.posY[i] = y;
        this.velX[i] = vx;
        this.velY[i] = vy;
        // The spawn point is kept as the origin and later handed to each force.
        this.originX[i] = x;
        this.originY[i] = y;
        this.age[i] = 0.0f;
        this.life[i] = lifetime;
        this.size[i] = scale;
        this.count++;
        return 0;
    }

    final int removeAt(int i) {
        int last = this.count - 1;
        // This is a swap-remove: the last particle fills slot i, so the caller must not advance i.
        this.emitters[i] = this.emitters[last];
        this.posX[i] = this.posX[last];
        this.posY[i] = this.posY[last];
        this.velX[i] = this.velX[last];
        this.velY[i] = this.velY[last];
        this.originX[i] = this.originX[last];
        this.originY[i] = this.originY[last];
        this.age[i] = this.age[last];
        this.life[i] = this.life[last];
        this.size[i] = this.size[last];
        this.emitters[last] = null;
        this.count = last;
        return 0;
    }

    /**
     * Ages and moves every particle. speedScale and accelScale scale the forces along x and y.
     */
    public final int update(float dt, float speedScale, float accelScale) {
        int i = 0;
        while (i < this.count) {
            this.age[i] += dt;
            // A particle whose age reaches its lifetime is removed, so a zero lifetime expires on
            // its first update.
            if (this.age[i] >= this.life[i]) {
                this.removeAt(i);
                // Skipping i++ lets the particle moved into slot i be processed in the same pass.
                continue;
            }
            Light[] forces = this.emitters[i].forces;
            for (int k = 0; k < forces.length; k++) {
                Light force = forces[k];
                if (!force.enabled) {
                    continue;
                }
                // The Light fields serve as a scratch record: position, velocity and origin go in,
                // setColor runs, and only the two velocity fields are read back.
                force.colorR = this.posX[i];
                force.colorG = this.posY[i];
                force.colorB = this.velX[i];
                force.intensity = this.velY[i];
                force.range = this.originX[i];
                force.spread = this.originY[i];
                force.setColor(dt, speedScale, accelScale);
                this.velX[i] = force.colorB;
                this.velY[i] = force.intensity;
            }
            // Position moves by the updated velocity, e.g. velX 50 over dt 0.1 moves it 5 units.
            this.posX[i] += this.velX[i] * dt;
            this.posY[i] += this.velY[i] * dt;
            i++;
        }
        return 0;
    }

    public final int draw() {
        // The current alpha and colour are saved so each particle is tinted relative to them and
        // both are restored after the loop.
        float alpha = GraphicsState.getAlpha();
        float[] rgb = GraphicsState.getColor();
        float r = rgb[0];
        float g = rgb[1];
        float b = rgb[2];
        for (int i = 0; i < this.count; i++) {
            Emitter emitter = this.emitters[i];
            if (emitter.image == null) {
                continue;
            }
            // t runs from 0 to 1 over the life; with startAlpha 1, endAlpha 0 and t 0.25, a is
            // 0.75.
            float t = this.age[i] / this.life[i];
            float a = emitter.startAlpha + (emitter.endAlpha - emitter.startAlpha) * t;
            float s = (emitter.startScale + (emitter.endScale - emitter.startScale) * t) * this.size[i];
            int c = emitter.color;
            GraphicsState.setAlpha(alpha * a);
            // Each 8-bit channel of the emitter's packed colour, taken from bits 16, 8 and 0,
            // scales the saved colour, and a channel of 255 leaves it unchanged.
            GraphicsState.setColor(r * ((c >> 16) & 255) / 255.0f, g * ((c >> 8) & 255) / 255.0f, b * (c & 255) / 255.0f);
            emitter.image.drawScaled(this.posX[i], this.posY[i], 0.0f, s, s);
        }
        GraphicsState.setAlpha(alpha);
        GraphicsState.setColor(r, g, b);
        return 0;
    }

    /**
     * Particles and their origins shift together, so the offset between each pair stays the same.
     */
    public final int offsetX(float dx) {
        for (int i = 0; i < this.count; i++) {
            this.posX[i] += dx;
            this.originX[i] += dx;
        }
        return 0;
    }

    public final int offsetY(float dy) {
        for (int i = 0; i < this.count; i++) {
            this.posY[i] += dy;
            this.originY[i] += dy;
        }
        return 0;
    }
}
