package androidx.databinding;

/**
 * The app's root mapper, which DataBindingUtil creates. It starts from the app module's mapper,
 * which names the library mappers as its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.vivo.tws.weldezo.DataBinderMapperImpl());
    }
}
