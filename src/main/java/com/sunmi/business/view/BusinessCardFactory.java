package com.sunmi.business.view;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

import sunmi.common.view.BaseRefreshCard;

/**
 * Keeps one card of each class per page type, so a page rebuilt for new shops or a new
 * condition reuses its cards.
 */
public class BusinessCardFactory {

    private static final Map<Pair<Class<?>, Integer>, BaseRefreshCard<?, ?>> CARDS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends BaseRefreshCard<?, ?>> T get(Class<T> cardClass, int pageType) {
        Pair<Class<?>, Integer> key = new Pair<>(cardClass, pageType);
        BaseRefreshCard<?, ?> card = CARDS.get(key);
        if (card == null) {
            try {
                card = cardClass.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                throw new IllegalArgumentException("Card can't be created: " + cardClass, e);
            }
            CARDS.put(key, card);
        }
        return (T) card;
    }

    public static void clear() {
        CARDS.clear();
    }

    private BusinessCardFactory() {
    }
}
