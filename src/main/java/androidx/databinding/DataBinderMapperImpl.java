package androidx.databinding;

/**
 * The merged mapper that DataBindingUtil creates by this name: the app's own mapper, which adds
 * the libraries' mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.fenrivel.base.DataBinderMapperImpl());
  }
}
