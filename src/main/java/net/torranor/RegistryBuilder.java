package net.torranor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.util.ArgumentChecks;

/**
 * {@link Lookup}객체를 설정하는 Builder  */
public final class RegistryBuilder<I> {

    private final Map<String, I> items;

    RegistryBuilder() {
        super();
        this.items = new HashMap<String, I>();
    }

    /**
     * {@link RegistryBuilder}객테 생성(static)
     * @param <I> {@link Lookup}타입 template 파라메터
     */
    public static <I> RegistryBuilder<I> create() {
        return new RegistryBuilder<I>();
    }

    /**
     * {@link Lookup} 객체 생성
     */
    public CaseInsensitiveRegistry<I> build() {
        return new CaseInsensitiveRegistry<I>(this.items);
    }

    /**
     * Lookup registry의 객체 등록 <br>
     * @param id Item id
     * @param item Item 인스턴스
     * */
    public RegistryBuilder<I> register(final String id, final I item) {
        ArgumentChecks.checkNotEmpty(id, "ID");
    	ArgumentChecks.checkNotNull(item, "Item");
        this.items.put(id.toLowerCase(Locale.ROOT), item);
        return this;
    }

    @Override
    public String toString() {
        return this.items.toString();
    }

}
