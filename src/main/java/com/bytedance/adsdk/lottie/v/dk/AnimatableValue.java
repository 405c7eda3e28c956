/*
 * Describes a value given as keyframes of type K that can build an animation producing values of
 * type A.
 */
package com.bytedance.adsdk.lottie.v.dk;

import com.bytedance.adsdk.lottie.Keyframe;
import com.bytedance.adsdk.lottie.dk.yp.BaseKeyframeAnimation;

import java.util.List;

/**
 * 数值动画
 *
 * @param <K> 动画关键值的类型
 * @param <A> 动画的类型
 */
public interface AnimatableValue<K, A> {
    List<Keyframe<K>> getKeyframes();

    BaseKeyframeAnimation<K, A> getAnimation();

    boolean isAnimated();
}
