package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name (the data binding compiler writes it for the app):
 * it merges the app's mapper, com.raltatia.DataBinderMapperImpl, which in turn brings in the
 * library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.raltatia.DataBinderMapperImpl());
    }
}
