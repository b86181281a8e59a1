package zoo.cswl.com.zoo.bean;

/**
 * 只有 code、msg 的应答
 */
public class PostResult extends CommonResult<Object> {
}
