package adasdas;

/**
 * 个人资料里选择城市：与选择所在地相同，不显示“不限”
 */
public class WheelViewTimeActivity1 extends WheelViewTimeActivity {
}
