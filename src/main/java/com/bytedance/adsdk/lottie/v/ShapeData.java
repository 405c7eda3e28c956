/*
 * Holds one vertex of a shape path together with its incoming and outgoing tangent control points,
 * each kept as a mutable PointF. The setters change those points in place, and the getters hand
 * out the same live instances.
 */
package com.bytedance.adsdk.lottie.v;

import android.annotation.SuppressLint;
import android.graphics.PointF;

import com.bytedance.component.sdk.annotation.RestrictTo;

/**
 * 形状数据
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ShapeData {

    private final PointF inTangent;
    private final PointF outTangent;
    private final PointF vertex;

    /**
     * Allocates three fresh points at the origin, so the setters can fill them in later without
     * creating new objects.
     */
    public ShapeData() {
        inTangent = new PointF();
        outTangent = new PointF();
        vertex = new PointF();
    }

    public void setInTangent(float x, float y) {
        inTangent.set(x, y);
    }

    public PointF getOutTangent() {
        return outTangent;
    }

    public PointF getInTangent() {
        return inTangent;
    }

    public void setOutTangent(float x, float y) {
        outTangent.set(x, y);
    }

    public PointF getVertex() {
        return vertex;
    }

    public void setVertex(float x, float y) {
        vertex.set(x, y);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        // cp1 prints the in tangent and cp2 prints the out tangent, each to two decimal places.
        return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f",
                vertex.x, vertex.y, inTangent.x, inTangent.y, outTangent.x, outTangent.y);
    }

    /**
     * Keeps the given points by reference, so later changes made by the caller show up in this
     * vertex.
     */
    public ShapeData(PointF inTangent, PointF outTangent, PointF vertex) {
        this.inTangent = inTangent;
        this.outTangent = outTangent;
        this.vertex = vertex;
    }
}
