package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name; the binding compiler writes it to merge the
 * app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.cyvizo.DataBinderMapperImpl());
    }
}
