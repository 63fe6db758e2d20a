/*
 * Race car that replays a recorded ReplayRecord and fades its sprite as it nears the position of
 * race.race. setup copies the replay, adds an optional name label and places the car. Each
 * updatePhysics call first asks the replay whether the time falls in a recorded span and stores
 * that in isPlayer before the superclass runs, then recomputes the sprite alpha.
 */
package com.solvelix.racetime;

class ReplayRacer extends RaceCar
{
    ReplayRecord replay;
    UiLabel nameLabel;

    ReplayRacer()
    {
        this.replay = null;
        this.nameLabel = null;
    }

    public final ReplayRacer setup(RaceState raceScene, TrackNode startPoint,
                                    CarData carData, ReplayRecord source, String racerName)
    {
        super.setup(raceScene, startPoint, carData);
        // The copy gets its own event queue, which isActiveAt drains by polling, so the source
        // record's queue is left intact.
        this.replay = (new ReplayRecord()).copyFrom(source);
        this.label = racerName;

        if (racerName.length() != 0) {
            this.nameLabel = UiLabel.create(this.sprite, 0,
                this.sprite.getWidth() / 2.0f,
                this.sprite.getHeight() / 2.0f,
                this.sprite.getWidth(),
                this.sprite.getHeight(),
                racerName, "txt", 20.0f, 0xFFFFFF, 7, 0, false);
            this.nameLabel.setPivot(0.5f, 1.0f);
        }

        TrackNode neighbor = null;

        // The choice comes out as rightNode when it exists, otherwise leftNode, otherwise null.
        if (startPoint.rightNode != null && startPoint.leftNode != null) {
            if (startPoint.rightNode != null) {
                neighbor = startPoint.rightNode;
            } else if (startPoint.leftNode != null) {
                neighbor = startPoint.leftNode;
            } else {
                neighbor = null;
            }
        } else if (startPoint.rightNode != null) {
            neighbor = startPoint.rightNode;
        } else if (startPoint.leftNode != null) {
            neighbor = startPoint.leftNode;
        }

        this.applyDelta(startPoint, neighbor);
        this.updateAlpha();
        return this;
    }

    @Override
    public final int updatePhysics(int currentTime)
    {
        this.isPlayer = this.replay.isActiveAt(currentTime);
        super.updatePhysics(currentTime);
        this.updateAlpha();
        return 0;
    }

    @Override
    public final int dispose()
    {
        if (this.nameLabel != null) {
            this.nameLabel.detach();
            this.nameLabel = null;
        }
        super.dispose();
        return 0;
    }

    public final int updateAlpha()
    {
        if (this.race.race != null) {
            // Alpha follows the distance from a point one short step ahead along the velocity; at
            // or below the threshold it equals distance divided by threshold, so with threshold
            // 100 and distance 25 the sprite is drawn at 0.25.
            float predictedX = this.getX() + this.velX * this.speedFactor / 100.0f;
            float predictedY = this.getY() + this.velY * this.speedFactor / 100.0f;
            float deltaX = predictedX - this.race.race.getX();
            float deltaY = predictedY - this.race.race.getY();
            float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            // The factor grows by 0.01 per step and reaches its cap of 3 once step passes 234.
            float fadeFactor = 0.66f + this.race.step * 0.01f;

            if (fadeFactor > 3.0f) {
                fadeFactor = 3.0f;
            }

            float maxTurn = this.carStats.getMaxTurnRate();
            float threshold = maxTurn * fadeFactor;

            if (distance > threshold) {
                this.sprite.setAlpha(1.0f);
            } else {
                float progress = (threshold - distance) / threshold;
                this.sprite.setAlpha(1.0f - progress);
            }
        }
        return 0;
    }
}
