package androidx.databinding;

/**
 * What the data-binding compiler generates for an app: the mapper DataBindingUtil creates, handing
 * on to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Every lookup is handed on to the app's own mapper added here.
        addMapper(new com.calrorio.freevideo.DataBinderMapperImpl());
    }
}
